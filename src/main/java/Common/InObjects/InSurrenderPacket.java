/*
 * Packet tagged ipteSurrender whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InSurrenderPacket extends BaseInPacket {

    public InSurrenderPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteSurrender);
    }
}
