/*
 * Packet tagged optePause carrying one int duration in a public, mutable field.
 */
package Common.OutObjects;

public class OutPausePacket extends BaseOutPacket {
    public int duration;

    public OutPausePacket(int duration) {
        super(BaseOutPacket.OutPacketTypeEnum.optePause);
        this.duration = duration;
    }
}
