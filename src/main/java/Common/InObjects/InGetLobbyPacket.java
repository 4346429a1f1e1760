/*
 * Packet tagged ipteGetLobby with no fields beyond the inherited type tag.
 */
package Common.InObjects;

public class InGetLobbyPacket extends BaseInPacket {

    public InGetLobbyPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteGetLobby);
    }
}
