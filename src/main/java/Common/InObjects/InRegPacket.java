/*
 * Packet tagged ipteReg whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InRegPacket extends BaseInPacket {

    public InRegPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteReg);
    }
}
