/*
 * Packet tagged opteGameFinish carrying a single public, mutable win flag.
 */
package Common.OutObjects;

public class OutGameFinishPacket extends BaseOutPacket {
    public boolean win;

    public OutGameFinishPacket(boolean win) {
        super(BaseOutPacket.OutPacketTypeEnum.opteGameFinish);
        this.win = win;
    }
}
