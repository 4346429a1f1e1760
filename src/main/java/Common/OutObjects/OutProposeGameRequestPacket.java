/*
 * Packet tagged opteProposeGameRequest carrying a userId and a name, both public fields set by the
 * constructor.
 */
package Common.OutObjects;

public class OutProposeGameRequestPacket extends BaseOutPacket {
    public String userId;
    public String name;

    public OutProposeGameRequestPacket(String userId, String name) {
        super(BaseOutPacket.OutPacketTypeEnum.opteProposeGameRequest);
        this.userId = userId;
        this.name = name;
    }
}
