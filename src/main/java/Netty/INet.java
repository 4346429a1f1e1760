/*
 * Outgoing requests the game client can make of the server. PacketSender implements each one as a
 * single JSON packet written to the current channel, and drops it while disconnected.
 */
package Netty;

import Common.OutObjects.PlayerInfo;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.Spells.SpellMap;
import Common.UserPersonage.Personage;

public interface INet {
    /**
     * The stored id is put into login and reconnect requests. Until it is set it is empty, which
     * ClientLogic reads as not yet registered.
     */
    void setUserId(String userId);
    void reconnect(boolean inBattle);

    void ver();
    void reg();
    void login(double latitude, double longitude);
    void profile(String persName, Personage.PersTypeEnum persType);
    void sendStatus(PlayerInfo.UserStateEnum userState);

    void getLobby();
    void createGame(String persId);
    /**
     * Implemented as a create-game request with no persId.
     */
    void cancelGame();
    void joinGame(String persId, String playWithUserId, String playWithPersId);
    void getPlayers();
    void proposeGameRequest(String userId);
    void proposeGameResponse(String playerId, boolean accept);

    void battleLoaded();
    void moveReady();
    void prepareSpell(SpellHelper.SpellTypeEnum spell);
    void spell(SpellHelper.SpellTypeEnum spell, int power);
    void finishMove(int moveIndex, boolean fOppBot);

    void sendSetPersSpells(String persId, SpellMap spellMap);
    void surrender();

    void speech(SpeechHelper.SpeechTypeEnum speechType);

    void pause();
    void resume();
}
