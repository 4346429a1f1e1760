/*
 * Packet tagged opteGameLoad whose only content is the inherited type tag.
 */
package Common.OutObjects;

public class OutGameLoadPacket extends BaseOutPacket {
	public OutGameLoadPacket() {
        super(BaseOutPacket.OutPacketTypeEnum.opteGameLoad);
    }
}
