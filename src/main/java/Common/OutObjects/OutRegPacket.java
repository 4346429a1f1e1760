/*
 * Packet tagged opteReg carrying one userId string in a public field.
 */
package Common.OutObjects;

public class OutRegPacket extends BaseOutPacket {
    public String userId;

    public OutRegPacket(String userId) {
        super(BaseOutPacket.OutPacketTypeEnum.opteReg);
        this.userId = userId;
    }
}
