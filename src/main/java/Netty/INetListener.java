/*
 * Callbacks through which the network layer reports to the game. OutLogicProcessor calls the
 * packet callbacks, each with fields unpacked from one server packet. ClientLogic calls
 * onDisconnect and onReconnect from connection events.
 */
package Netty;

import Common.Locations.Location;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.UserPersonage.LobbyHelper;
import Common.UserPersonage.Personage;
import Common.UserPersonage.UserPers;

import java.util.List;

public interface INetListener {
    void onDisconnect();
    /**
     * Called when a channel opens while a user id is already set; no version request is sent in
     * that case.
     */
    void onReconnect();

    void onVer(int lastVersion);
    void onReg(String userId);
    void onLogin(boolean success, UserPers userPers);

    void onLobby(LobbyHelper.LobbyLines lobbyLines);
    /**
     * The my* and opp* arguments come from the packet's hero and opponent fields respectively.
     */
    void onFoundGame(String myPersName, Personage.PersTypeEnum myPersType, List<SpellHelper.SpellTypeEnum> myDeck,
                     String oppPersName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppDeck,
                     Location.LocType locType, boolean firstMoveSide, Boolean fOppBot);
    void onGameStart(Personage.PersTypeEnum myPersType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> spells,
                     boolean firstMoveSide, boolean fOppBot);
    void onGameFinish(boolean isVictory);

    void onMoveReady();
    void onPrepareSpell(SpellHelper.SpellTypeEnum spell);
    void onSpell(SpellHelper.SpellTypeEnum spell, int power);
    /**
     * Unlike onMoveStart, this carries a card list instead of one spell card and a float array.
     */
    void onSync(int moveIndex, Diff mover, Diff victim,
                List<Buff> moverBuffs, List<Buff> victimBuffs, List<SpellHelper.SpellTypeEnum> cards);
    void onMoveStart(int moveIndex, Diff mover, Diff victim,
                     List<Buff> moverBuffs, List<Buff> victimBuffs, SpellHelper.SpellTypeEnum spellCard, float[] rnd);
    void onSpeech(SpeechHelper.SpeechTypeEnum speechType);

    void onPause(int duration);
    void onResume();

    void onProposeGameRequest(String playerId, String playerName);
    void onProposeGameResponse(String playerId, String playerName, boolean accept);
 }
