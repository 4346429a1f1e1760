/*
 * Packet tagged ipteResume whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InResumePacket extends BaseInPacket {

    public InResumePacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteResume);
    }
}
