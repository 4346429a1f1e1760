/*
 * Packet tagged ipteGameLoad with no payload; the type tag is its whole content.
 */
package Common.InObjects;

public class InGameLoadPacket extends BaseInPacket {

    public InGameLoadPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteGameLoad);
    }
}
