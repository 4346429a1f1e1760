/*
 * Packet tagged ipteProposeGameResponse pairing a userId with an accept flag; both fields remain
 * public and mutable.
 */
package Common.InObjects;

public class InProposeGameResponsePacket extends BaseInPacket {
    public String userId;
    public boolean accept;

    public InProposeGameResponsePacket(String userId, boolean accept) {
        super(BaseInPacket.InPacketTypeEnum.ipteProposeGameResponse);
        this.userId = userId;
        this.accept = accept;
    }
}
