/*
 * Packet tagged ipteLogin with a userId plus lat and lon doubles, all public and reassignable
 * after construction.
 */
package Common.InObjects;

public class InLoginPacket extends BaseInPacket {
	public double lat, lon;
    public String userId;

    public InLoginPacket(String userId, double lat, double lon) {
        super(BaseInPacket.InPacketTypeEnum.ipteLogin);
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
    }
}
