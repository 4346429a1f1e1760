/*
 * Connects a battle controller to the network layer, the voice and hand-motion recognizers and the
 * owning app. Calls coming in from the network side are passed straight to one BattleCtrl built
 * over the supplied battle. Events that BattleCtrl raises go through an anonymous listener: most
 * become INet messages, some start or stop a recognizer, and surrender and game end also reach the
 * app's own listener. On connection loss or restore, the "Battle" screen is handled by BattleCtrl
 * and any other screen by the shared connection-lost dialog.
 */
package Controllers;

import Common.Locations.Location;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.Spells.VoiceSpell;
import Common.UserPersonage.Personage;

import Model.IStorage;

import Netty.INet;

import Utils.CommonDialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;

import device.IHandMotionRecognizer;
import device.IVoiceRecognizer;
import device.PlaySound;

import java.util.List;

public class AppCtrl {
    private final IStorage storage;
    private final INet net;
    private final IVoiceRecognizer voiceRecog;
    private final IHandMotionRecognizer handRecog;
    private final IBattle game;
    private final PlaySound playSound;

    private final CommonDialogs commonDialogs;

    private final BattleCtrl battleCtrl;

    /**
     * Null until setListener is called. The battle callbacks for surrender and game end call it
     * without a check, so it must be set before a battle can end.
     */
    private IListener listener;
    public void setListener(IListener listener) { this.listener = listener; }

    /**
     * All collaborators are injected. Only the battle is handed on to BattleCtrl; the net,
     * recognizers and dialogs are used from here.
     */
    public AppCtrl(IStorage storage, INet net,
                   IVoiceRecognizer voiceRecog, IHandMotionRecognizer handRecog,
                   IBattle battle, PlaySound playSound, CommonDialogs commonDialogs)
    {   this.storage = storage;
        this.net = net;
        this.voiceRecog = voiceRecog;
        this.handRecog = handRecog;
        game = battle;
        this.playSound = playSound;
        this.commonDialogs = commonDialogs;
        // The battle controller is created and wired here once, so every later delegating method
        // works on this single instance.
        battleCtrl = new BattleCtrl(battle);
        battleCtrl.setListener(new BattleCtrl.IListener() {
            @Override public void onBattleLoaded() { net.battleLoaded(); }
            @Override public void onMoveReady() { net.moveReady(); }
            @Override public void onPrepare(SpellHelper.SpellTypeEnum spellType) { net.prepareSpell(spellType); }
            @Override public void onSpell(SpellHelper.SpellTypeEnum spellType, int power) { net.spell(spellType, power); }
            // A failed cast still sends a spell message, with the steNone type and power 0, so the
            // other side gets a move result either way.
            @Override public void onFailCast() { net.spell(SpellHelper.SpellTypeEnum.steNone, 0); }
            // The network is told of the surrender first, and then the app listener is told.
            @Override public void onSurrender() { net.surrender(); listener.onSurrender(); }
            @Override public void onFinishGame(boolean win) { listener.onFinishGame(win); }
            @Override public void onSpeech(SpeechHelper.SpeechTypeEnum speechType) { net.speech(speechType); }
            @Override public void onFinishMove(int moveIndex, boolean fOppBot) { net.finishMove(moveIndex, fOppBot); }

            // Only the list of distinct voice spells and the time limit reach the recognizer. Its
            // results come back through voiceCmd.
            @Override public void onVoiceRecog(List<VoiceSpell.VoiceSpellTypeEnum> uniqueVoiceSpells, int time) {
                voiceRecog.recognize(uniqueVoiceSpells, time);
            }

            @Override public void onVoiceStop() { voiceRecog.stop(); }
            @Override public void onHandRecog() { handRecog.start(); }
            @Override public void onHandStop() { handRecog.stop(); }
            @Override public void onPause() { net.pause(); }
            @Override public void onResume() { net.resume(); }
        });
    }

    public void battleLoad(String heroName, Personage.PersTypeEnum heroPersType, List<SpellHelper.SpellTypeEnum> heroCards,
                           String oppName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppCards,
                           Location.LocType locType, boolean firstMoveSide, Boolean fOppBot)
    {   battleCtrl.battleLoad(heroName, heroPersType, heroCards, oppName, oppPersType, oppCards,
                locType, firstMoveSide, fOppBot);
    }

    public void startGame(Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> cards,
                          boolean firstMoveSide, boolean fOppBot)
    {   battleCtrl.startGame(heroPersType, oppPersType, cards, firstMoveSide, fOppBot);
    }

    public void moveReady() { battleCtrl.moveReady(); }

    /**
     * The rnd array is passed through unchanged for BattleCtrl to resolve the move.
     */
    public void moveStart(int moveIndex, Diff mover, Diff victim, List<Buff> moverBuffs,
                          List<Buff> victimBuffs, SpellHelper.SpellTypeEnum spellCard, float[] rnd)
    {   battleCtrl.moveStart(moveIndex, mover, victim, moverBuffs, victimBuffs, spellCard, rnd);
    }

    public void prepare(SpellHelper.SpellTypeEnum spellType, boolean side) { battleCtrl.prepare(spellType, false); }
    public void spell(SpellHelper.SpellTypeEnum spellType, int power, boolean side) { battleCtrl.spell(spellType, power, false); }
    public void voiceCmd(String voiceSpellName) { battleCtrl.voiceCmd(voiceSpellName); }
    public void handMotion(long time) { battleCtrl.handMotion(time); }
    public void speech(SpeechHelper.SpeechTypeEnum speechType, boolean side) { battleCtrl.speech(speechType); }
    public void finishGame(boolean win) { battleCtrl.finishGame(win); }
    public void pause(int duration) { battleCtrl.pause(duration); }
    public void resume() { battleCtrl.resume(); }

    /**
     * The screen name decides who handles the loss. "Battle" lets BattleCtrl handle it. Any other
     * name shows the connection-lost dialog on the given stage.
     */
    public void disconnect(Stage stage, String screenName) {
        if (screenName.equals("Battle")) battleCtrl.disconnect();
        else commonDialogs.showConLost(stage);
    }
    /**
     * Mirrors disconnect: BattleCtrl handles "Battle", and any other screen just hides the dialog.
     */
    public void reconnect(String screenName) {
        if (screenName.equals("Battle")) {
            battleCtrl.reconnect();
        }
        else {
            commonDialogs.hideConLost();
        }
    }
    /**
     * Passes a full state snapshot (move index, both sides' diffs and buffs, and cards) so
     * BattleCtrl can realign after a reconnect.
     */
    public void sync(int moveIndex, Diff mover, Diff victim, List<Buff> moverBuffs,
                     List<Buff> victimBuffs, List<SpellHelper.SpellTypeEnum> cards)
    {   battleCtrl.sync(moveIndex, mover, victim, moverBuffs, victimBuffs, cards);
    }

    /**
     * Only the two events that end a battle are passed up to the owner of this controller.
     */
    public interface IListener {
        void onFinishGame(boolean win);
        void onSurrender();
    }
}
