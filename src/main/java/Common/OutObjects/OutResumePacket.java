/*
 * Packet tagged opteResume whose only content is the inherited type tag.
 */
package Common.OutObjects;

public class OutResumePacket extends BaseOutPacket {

    public OutResumePacket() {
        super(BaseOutPacket.OutPacketTypeEnum.opteResume);
    }
}
