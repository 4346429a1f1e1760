/*
 * Packet tagged ipteProposeGameRequest carrying one userId string, public and reassignable after
 * construction.
 */
package Common.InObjects;

public class InProposeGameRequestPacket extends BaseInPacket {
    public String userId;

    public InProposeGameRequestPacket(String userId) {
        super(BaseInPacket.InPacketTypeEnum.ipteProposeGameRequest);
        this.userId = userId;
    }
}
