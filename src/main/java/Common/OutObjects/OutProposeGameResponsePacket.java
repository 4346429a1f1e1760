/*
 * Packet tagged opteProposeGameResponse carrying a userId, a name and an accept flag, all public
 * and reassignable after construction.
 */
package Common.OutObjects;

public class OutProposeGameResponsePacket extends BaseOutPacket {
    public String userId;
    public String name;
    public boolean accept;

    public OutProposeGameResponsePacket(String userId, String name, boolean accept) {
        super(BaseOutPacket.OutPacketTypeEnum.opteProposeGameResponse);
        this.userId = userId;
        this.name = name;
        this.accept = accept;
    }
}
