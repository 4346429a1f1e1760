/*
 * Implements INet by turning every request into an inbound-packet object, serializing it to a JSON
 * string with Gson and writing it to the current Netty channel. ClientLogic sets the channel when
 * a connection opens and clears it to null when it closes, so calls made while disconnected are
 * dropped rather than queued. The user id kept here starts empty and is embedded in login and
 * reconnect requests.
 */
package Netty;

import Common.InObjects.BaseInPacket;
import Common.InObjects.InCreateGamePacket;
import Common.InObjects.InFinishMovePacket;
import Common.InObjects.InGameLoadPacket;
import Common.InObjects.InGetLobbyPacket;
import Common.InObjects.InGetPlayersPacket;
import Common.InObjects.InJoinGamePacket;
import Common.InObjects.InLoginPacket;
import Common.InObjects.InMoveReadyPacket;
import Common.InObjects.InPausePacket;
import Common.InObjects.InPrepareSpellPacket;
import Common.InObjects.InProfilePacket;
import Common.InObjects.InProposeGameRequestPacket;
import Common.InObjects.InProposeGameResponsePacket;
import Common.InObjects.InReconnectPacket;
import Common.InObjects.InRegPacket;
import Common.InObjects.InResumePacket;
import Common.InObjects.InSetPersSpellsPacket;
import Common.InObjects.InSpeechPacket;
import Common.InObjects.InSpellPacket;
import Common.InObjects.InStatusPacket;
import Common.InObjects.InSurrenderPacket;
import Common.InObjects.InVerPacket;
import Common.OutObjects.PlayerInfo;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.Spells.SpellMap;
import Common.UserPersonage.Personage;

import com.google.gson.Gson;

import io.netty.channel.Channel;

public class PacketSender implements INet {

    /**
     * Null while no connection is open; sendPacket checks it on each call.
     */
    private Channel channel;
    private Object ver;
    private Gson gson = new Gson();
    /**
     * Empty means not registered: on connect, ClientLogic then sends a version request instead of
     * asking the listener to reconnect.
     */
    private String userId = "";

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getUserId() {return userId;}

    @Override
    public void setUserId(String userId) {this.userId = userId;}

    /**
     * writeAndFlush returns at once with a future that is not checked, so a failed write is not
     * reported to the caller.
     */
    public void sendPacket(BaseInPacket baseInPacket) {
        if (channel != null) {
            // toJson uses the runtime class, so the concrete packet's fields are written. By
            // default Gson omits null fields, so a null argument leaves its key out of the JSON.
            String json = gson.toJson(baseInPacket);
            channel.writeAndFlush(json);
        }
    }

    @Override
    public void ver () {
        InVerPacket inPacket = new InVerPacket();
        sendPacket(inPacket);
    }

    @Override
    public void reg() {
        InRegPacket inPacket = new InRegPacket();
        sendPacket(inPacket);
    }

    @Override
    public void login(double lat, double lon) {
        // Uses the stored userId, so setUserId must come first; with the initial empty id, the
        // request carries an empty string.
        InLoginPacket inPacket = new InLoginPacket(userId, lat, lon);
        sendPacket(inPacket);
    }

    @Override
    public void reconnect(boolean inBattle) {
        // inBattle is passed through as given; the id again comes from setUserId.
        InReconnectPacket inPacket = new InReconnectPacket(userId, inBattle);
        sendPacket(inPacket);
    }

    @Override
    public void profile(String name, Personage.PersTypeEnum persType) {
        InProfilePacket inPacket = new InProfilePacket(name, persType);
        sendPacket(inPacket);
    }

    @Override
    public void sendStatus(PlayerInfo.UserStateEnum userState) {
        InStatusPacket inPacket = new InStatusPacket(userState);
        sendPacket(inPacket);
    }

    @Override
    public void getLobby() {
        InGetLobbyPacket inPacket = new InGetLobbyPacket();
        sendPacket(inPacket);
    }

    @Override
    public void createGame(String persId) {
        InCreateGamePacket inPacket = new InCreateGamePacket(persId);
        sendPacket(inPacket);
    }

    @Override
    public void cancelGame() {
        // Cancelling reuses the create-game packet with a null persId, which Gson then leaves out
        // of the JSON.
        InCreateGamePacket inPacket = new InCreateGamePacket(null);
        sendPacket(inPacket);
    }

    @Override
    public void joinGame(String persId, String playWithUserId, String playWithPersId) {
        InJoinGamePacket inPacket = new InJoinGamePacket(persId, playWithUserId, playWithPersId);
        sendPacket(inPacket);
    }

    @Override
    public void getPlayers(){
        InGetPlayersPacket inPacket = new InGetPlayersPacket();
        sendPacket(inPacket);
    }
    @Override
    public void proposeGameRequest(String userId) {
        // The parameter names the other player and shadows the userId field, which is not sent.
        InProposeGameRequestPacket inPacket = new InProposeGameRequestPacket(userId);
        sendPacket(inPacket);
    }
    @Override
    public void proposeGameResponse(String plId, boolean accept) {
        InProposeGameResponsePacket inPacket = new InProposeGameResponsePacket(plId, accept);
        sendPacket(inPacket);
    }
    @Override
    public void  battleLoaded() {
        InGameLoadPacket inPacket = new InGameLoadPacket();
        sendPacket(inPacket);
    }

    @Override
    public void moveReady() {
        InMoveReadyPacket inPacket = new InMoveReadyPacket();
        sendPacket(inPacket);
    }

    @Override
    public void prepareSpell(SpellHelper.SpellTypeEnum spellType) {
        InPrepareSpellPacket inPacket = new InPrepareSpellPacket(spellType);
        sendPacket(inPacket);
    }

    @Override
    public void spell(SpellHelper.SpellTypeEnum spellType, int power) {
        InSpellPacket inPacket = new InSpellPacket(spellType, power);
        sendPacket(inPacket);
    }

    @Override
    public void finishMove(int moveIndex, boolean fOppBot) {
        // Both values are sent as given; no local move counter is kept.
        InFinishMovePacket inPacket = new InFinishMovePacket(moveIndex, fOppBot);
        sendPacket(inPacket);
    }

    @Override
    public void surrender() {
        InSurrenderPacket inPacket = new InSurrenderPacket();
        sendPacket(inPacket);
    }

    @Override
    public void speech(SpeechHelper.SpeechTypeEnum speechType) {
        InSpeechPacket inPacket = new InSpeechPacket(speechType);
        sendPacket(inPacket);
    }

    @Override
    public void sendSetPersSpells(String persId, SpellMap spells) {
        // When connected, spells is serialized as it stands at this call, so later changes to the
        // map are not sent.
        InSetPersSpellsPacket inPacket = new InSetPersSpellsPacket(persId, spells);
        sendPacket(inPacket);
    }

    @Override
    public void pause() {
        sendPacket(new InPausePacket());
    }

    @Override
    public void resume() {
        sendPacket(new InResumePacket());
    }

}
