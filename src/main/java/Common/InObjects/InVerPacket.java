/*
 * Packet tagged ipteVer whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InVerPacket extends BaseInPacket {

    public InVerPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteVer);
    }
}
