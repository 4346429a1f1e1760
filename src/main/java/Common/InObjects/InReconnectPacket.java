/*
 * Packet tagged ipteReconnect with a reassignable userId and a final inBattle flag fixed at
 * construction.
 */
package Common.InObjects;

public class InReconnectPacket extends BaseInPacket {
    public String userId;
    public final boolean inBattle;

    public InReconnectPacket(String userId, boolean inBattle) {
        super(BaseInPacket.InPacketTypeEnum.ipteReconnect);
        this.userId = userId;
        this.inBattle = inBattle;
    }
}
