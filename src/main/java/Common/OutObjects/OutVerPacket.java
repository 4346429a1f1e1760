/*
 * Packet tagged opteVer carrying one int version in a public field.
 */
package Common.OutObjects;

public class OutVerPacket extends BaseOutPacket {
	public int version;
	
    public OutVerPacket(int version) {
        super(BaseOutPacket.OutPacketTypeEnum.opteVer);
    	this.version = version;
    }
}
