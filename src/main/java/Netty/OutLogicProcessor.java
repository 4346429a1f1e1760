/*
 * Routes each decoded server packet to the matching INetListener callback. It switches on
 * packetType, casts the packet to the class that type stands for, and passes the packet's fields
 * as arguments. The cast holds because ClientHandler decoded the JSON into the class
 * BaseOutPacket.getPacketClass returns for the same type; a mismatch there would surface here as
 * ClassCastException. Packet types without a case fall through the switch and are ignored.
 */
package Netty;

import Common.OutObjects.BaseOutPacket;
import Common.OutObjects.OutFoundGamePacket;
import Common.OutObjects.OutGameFinishPacket;
import Common.OutObjects.OutGameStartPacket;
import Common.OutObjects.OutLobbyPacket;
import Common.OutObjects.OutLoginPacket;
import Common.OutObjects.OutMoveStartPacket;
import Common.OutObjects.OutPausePacket;
import Common.OutObjects.OutPrepareSpellPacket;
import Common.OutObjects.OutRegPacket;
import Common.OutObjects.OutSpeechPacket;
import Common.OutObjects.OutSpellPacket;
import Common.OutObjects.OutSyncPacket;
import Common.OutObjects.OutVerPacket;

public class OutLogicProcessor {

    /**
     * Set by ClientLogic.setiNetListener; if it is left null, the first dispatched packet throws
     * NullPointerException.
     */
    public INetListener iNetListener;

    public void process(BaseOutPacket outPacket) {
        // A packet whose packetType is null makes the enum switch throw NullPointerException.
        switch (outPacket.packetType) {
            case opteVer: {
                OutVerPacket outVerPacket = (OutVerPacket)outPacket;
                // The server's version number. ClientLogic requests it on the first connection
                // that has no user id.
                iNetListener.onVer(outVerPacket.version);
                break;
            }
            case opteReg: {
                OutRegPacket outRegPacket = (OutRegPacket)outPacket;
                // The listener receives the id the server issued. Storing it with INet.setUserId
                // is what later turns connects into reconnects and feeds login.
                iNetListener.onReg(outRegPacket.userId);
                break;
            }
            case opteLogin: {
                OutLoginPacket outLoginPacket = (OutLoginPacket)outPacket;
                iNetListener.onLogin(outLoginPacket.success, outLoginPacket.userPers);
                break;
            }
            case opteFoundGame: {
                OutFoundGamePacket outFoundGamePacket = (OutFoundGamePacket)outPacket;
                // Field names shift here: the packet's hero* fields become the listener's my*
                // arguments, and heroCards and oppCards become the decks.
                iNetListener.onFoundGame(outFoundGamePacket.heroName, outFoundGamePacket.heroPersType, outFoundGamePacket.heroCards,
                        outFoundGamePacket.oppName, outFoundGamePacket.oppPersType, outFoundGamePacket.oppCards,
                        outFoundGamePacket.locType, outFoundGamePacket.firstMoveSide, outFoundGamePacket.fOppBot);
                break;
            }
            case opteLobby: {
                OutLobbyPacket outLobbyPacket = (OutLobbyPacket)outPacket;
                iNetListener.onLobby(outLobbyPacket.lobbyLines);
                break;
            }
            case opteGameStart: {
                OutGameStartPacket outGameStartPacket = (OutGameStartPacket)outPacket;
                iNetListener.onGameStart(outGameStartPacket.heroPersType, outGameStartPacket.oppPersType, outGameStartPacket.cards,
                        outGameStartPacket.firstMoveSide, outGameStartPacket.fOppBot);
                break;
            }
            case opteGameFinish: {
                OutGameFinishPacket outGameFinishPacket = (OutGameFinishPacket)outPacket;
                iNetListener.onGameFinish(outGameFinishPacket.win);
                break;
            }
            case opteMoveReady: {
                // Nothing is read from the packet, so no cast is made; the same holds for
                // opteResume.
                iNetListener.onMoveReady();
                break;
            }
            case opteMoveStart: {
                OutMoveStartPacket outMoveStartPacket = (OutMoveStartPacket)outPacket;
                // Arguments keep the packet's order: move index, the mover and victim diffs, their
                // buff lists (decoded to subclasses by BuffDeserializer), the spell card, and the
                // rnd array.
                iNetListener.onMoveStart(outMoveStartPacket.moveIndex, outMoveStartPacket.mover, outMoveStartPacket.victim,
                        outMoveStartPacket.moverBuffs, outMoveStartPacket.victimBuffs, outMoveStartPacket.spellCard, outMoveStartPacket.rnd);
                break;
            }
            case optePrepareSpell: {
                OutPrepareSpellPacket outPrepareSpellPacket = (OutPrepareSpellPacket)outPacket;
                iNetListener.onPrepareSpell(outPrepareSpellPacket.spellType);
                break;
            }
            case opteSpell: {
                OutSpellPacket outSpellPacket = (OutSpellPacket)outPacket;
                iNetListener.onSpell(outSpellPacket.spellType, outSpellPacket.power);
                break;
            }
            case opteSpeech: {
                OutSpeechPacket outSpeechPacket = (OutSpeechPacket)outPacket;
                iNetListener.onSpeech(outSpeechPacket.speechType);
                break;
            }
            case optePause: {
                OutPausePacket outPausePacket = (OutPausePacket)outPacket;
                iNetListener.onPause(outPausePacket.duration);
                break;
            }
            case opteResume: {
                iNetListener.onResume();
                break;
            }
            case opteSync: {
                OutSyncPacket outSyncPacket = (OutSyncPacket)outPacket;
                // Same shape as opteMoveStart, except that a card list replaces the spell card and
                // rnd array.
                iNetListener.onSync(outSyncPacket.moveIndex, outSyncPacket.mover,
                        outSyncPacket.victim, outSyncPacket.moverBuffs,
                        outSyncPacket.victimBuffs, outSyncPacket.cards);
                break;
            }
        }
    }
}
