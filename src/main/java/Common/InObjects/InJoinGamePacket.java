/*
 * Packet tagged ipteJoinGame carrying three final strings, persId, playWithUserId and
 * playWithPersId, stored exactly as passed, null included.
 */
package Common.InObjects;

public class InJoinGamePacket extends BaseInPacket {
    public final String persId;
    public final String playWithUserId;
    public final String playWithPersId;

    public InJoinGamePacket(String persId, String playWithUserId, String playWithPersId) {
        super(BaseInPacket.InPacketTypeEnum.ipteJoinGame);
        this.persId = persId;
        this.playWithUserId = playWithUserId;
        this.playWithPersId = playWithPersId;
    }
}
