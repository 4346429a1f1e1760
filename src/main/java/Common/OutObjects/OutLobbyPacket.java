/*
 * Packet tagged opteLobby wrapping one final LobbyHelper.LobbyLines reference, stored as passed to
 * the constructor.
 */
package Common.OutObjects;

import Common.UserPersonage.LobbyHelper;

public class OutLobbyPacket extends BaseOutPacket {
    public final LobbyHelper.LobbyLines lobbyLines;

    public OutLobbyPacket(LobbyHelper.LobbyLines lobbyLines) {
        super(BaseOutPacket.OutPacketTypeEnum.opteLobby);
    	this.lobbyLines = lobbyLines;
    }
}
