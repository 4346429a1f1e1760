/*
 * Coordinates a two-sided spell battle between the rules held in BattleLogic, the screen behind
 * IBattle, and an outside IListener that is told about moves, recognition windows and casts. Calls
 * such as startGame, moveStart, voiceCmd, handMotion and spell update BattleLogic and drive the
 * screen through timed steps, while screen callbacks (right slide, boom, spell finish) feed hits
 * and buffs back into BattleLogic. Hits and buff changes are played out step by step through
 * HitsUpdater and two BuffsUpdater instances, whose finish callbacks run checkWin. A hero move
 * goes from think to voice to card use, then either casts at once or waits for a hand motion.
 * setListener must be called before battleLoad or any screen event, because the callbacks call
 * listener without a null check.
 */
package Controllers;

import Common.Locations.Location;
import Common.Spells.BattleLogic;
import Common.Spells.Buff;
import Common.Spells.BuffsEventer;
import Common.Spells.Diff;
import Common.Spells.Hit;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.Spells.VoiceSpell;
import Common.UserPersonage.Personage;

import Screens.BattleScreen;

import Utils.TaskSequence;

import android.util.Log;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class BattleCtrl
{
  public interface IListener
  {
    void onBattleLoaded();

    void onMoveReady();

    void onVoiceRecog(List<VoiceSpell.VoiceSpellTypeEnum> voiceSpells, int time);

    void onVoiceStop();

    void onHandRecog();

    void onFailCast();

    void onHandStop();

    void onPrepare(SpellHelper.SpellTypeEnum spellType);

    void onSpell(SpellHelper.SpellTypeEnum spellType, int power);

    void onFinishMove(int index, boolean self);

    void onFinishGame(boolean win);

    void onSpeech(SpeechHelper.SpeechTypeEnum speechType);

    void onSurrender();

    void onPause();

    void onResume();
  }


  /**
   * Phase lengths in milliseconds; throwTime is divided by 1000 where it goes to the libGDX Timer,
   * which counts seconds.
   */
  private static int thinkTime = 8000;
  private static int voiceTime = 4000;
  private static int throwTime = 3000;

  /**
   * Replaced in startGame by the value for the hero's personage type.
   */
  private long castPhraseDur = 1300;

  private final IBattle battle;
  private IListener listener;
  private BattleLogic battleLogic;
  private HitsUpdater hitsUpdater;
  private BuffsEventer heroBuffsEventer, oppBuffsEventer;
  private BuffsUpdater heroBuffsUpdater, oppBuffsUpdater;

  /**
   * mThink while the think bar runs and mVoice while a voice command is awaited; onRightSlide
   * reads this to decide what a slide skips, and every other time it is mNone.
   */
  private enum MovePhase {mNone, mThink, mVoice}

  private MovePhase movePhase;
  /**
   * Each sequence is cleared before it is refilled: seqMove holds the hero's move intro and think
   * phase, seqVoice the voice window, and seqUseCard the card use after a voice command.
   */
  private final TaskSequence seqMove;
  private final TaskSequence seqUseCard;
  private final TaskSequence seqVoice;

  /**
   * fOppBot is set in startGame and makes opponent moves report onFinishMove too; fGameFinish is
   * set once by checkWin and reset in startGame; fVoiceFail is set by voiceFail and reset at the
   * start of each hero move.
   */
  private boolean fOppBot, fGameFinish, fVoiceFail;

  public BattleCtrl(IBattle battle)
  {
    this.battle = battle;

    battleLogic = new BattleLogic(2);

    battleLogic.setListener(new BattleLogic.IListener()
    {
      @Override
      public void onLog(String text)
      {
        Log.i("Battle", text);
      }
    });

    battle.setListener(new BattleScreen.IListener()
    {
      @Override
      public void onSurrender()
      {
        listener.onSurrender();
      }

      @Override
      public void onSpeech(SpeechHelper.SpeechTypeEnum speechType)
      {
        listener.onSpeech(speechType);
      }

      @Override
      public void onRightSlide()
      {
        // During think, a slide drops the rest of the move sequence and jumps straight to voice;
        // during voice, it ends the window as a failed cast.
        if (movePhase == MovePhase.mThink)
        {
          seqMove.clear();
          battle.moveBarGoToVoice();

          startVoice();
        }
        else if (movePhase == MovePhase.mVoice)
        {
          seqVoice.clear();
          voiceFail();
        }
      }

      @Override
      public void onStartSpell(SpellHelper.SpellTypeEnum spellType)
      {
        // Hits of the ltOut level go to the side from getSide, which is true on the hero's move,
        // as the spell leaves the caster.
        Queue<Hit> qHit = battleLogic.getHits(battleLogic.getSide(), Hit.LevelType.ltOut, null);
        if (qHit.size() > 0)
          hitsUpdater.update(qHit, battleLogic.getSide());
      }

      @Override
      public void onBoom(SpellHelper.SpellTypeEnum spellType, int hitIndex)
      {
        Queue<Hit> qHit = battleLogic.getHits(battleLogic.getTargetSide(), Hit.LevelType.ltBoom, hitIndex);
        if (qHit.size() > 0)
          hitsUpdater.update(qHit, battleLogic.getTargetSide());

        // If BattleLogic has no target shield left after the boom but the screen still shows one,
        // the shield visual is removed; self-cast spells never take this path.
        if (!battleLogic.isSelfCastSpell() &&
            battle.isShieldEnabled(battleLogic.getTargetSide()) &&
            battleLogic.getTargetShield() == SpellHelper.SpellTypeEnum.steNone)
          battle.shieldDestroy(battleLogic.getTargetSide());

        checkWin();

        battle.persDmg(false, battleLogic.isSelfCastSpell(),
                       battleLogic.isShieldEnabled(), battleLogic.getTargetSide());

        // One second after the boom, both sides' buffs are run through their eventers and each
        // resulting queue is played by its own updater.
        Timer.schedule(new Timer.Task()
        {
          @Override
          public void run()
          {
            heroBuffsEventer.execute(battleLogic.getBuffs(true));
            oppBuffsEventer.execute(battleLogic.getBuffs(false));

            heroBuffsUpdater.update(heroBuffsEventer.getBuffUpdQueue());
            oppBuffsUpdater.update(oppBuffsEventer.getBuffUpdQueue());
          }
        }, 1);
      }

      @Override
      public void onFinishSpell(SpellHelper.SpellTypeEnum spellType)
      {
        // endMove runs first so the mover's HP/MP shown is the end-of-move value; onFinishMove is
        // then reported for hero moves, and for opponent moves only when the opponent is a bot.
        battleLogic.endMove();

        battle.setHpMp(battleLogic.getMoverDiff(), battleLogic.getSide());

        setCardsEnabled();

        if (battleLogic.getSide() || fOppBot)
          listener.onFinishMove(battleLogic.getMoveIndex(), battleLogic.getSide());
      }

      @Override
      public void onPause()
      {
        listener.onPause();
      }

      @Override
      public void onResume()
      {
        // Any running move sequence and voice window are dropped before resuming.
        cancelMove();
        listener.onResume();
      }
    });

    heroBuffsEventer = new BuffsEventer();
    oppBuffsEventer = new BuffsEventer();

    hitsUpdater = new HitsUpdater();
    hitsUpdater.setListener(new HitsUpdater.IListener()
    {
      @Override
      public void onAnim(boolean side, Hit hit)
      {
        // Each hit is applied to BattleLogic as its animation step plays; a hit with an empty diff
        // changes state but shows no animation or HP/MP change.
        battleLogic.applyHit(hit);

        if (!hit.diff.isEmpty())
        {
          battle.animHit(side, hit.hitType, hit.diff);
          battle.setHpMp(battleLogic.getDiff(side), side);
        }
      }

      @Override
      public void onFinish()
      {
        checkWin();
      }
    });

    heroBuffsUpdater = new BuffsUpdater();
    heroBuffsUpdater.setListener(new BuffsUpdater.IListener()
    {
      @Override
      public void onAddBuff(Buff buff)
      {
        battle.addBuff(buff, true);
      }

      @Override
      public void onChangeBuff(Buff buff, boolean boom, boolean value, boolean move)
      {
        battle.onChangeBuff(buff, boom, value, move, true);

        if (boom)
        {
          Hit.HitType hitType = SpellHelper.getHitType(buff.getDiff());
          battle.animHit(true, hitType, buff.getDiff());
          // The buff is applied before the hero's HP/MP is read, so the value shown includes it.
          battleLogic.applyBuff(buff.getId());

          battle.setHpMp(battleLogic.getDiff(true), true);
        }
      }

      @Override
      public void onRemoveBuff(Buff buff)
      {
        battle.onRemoveBuff(buff, true);

        // After a hero buff is removed, a shown shield is destroyed once BattleLogic reports no
        // hero shield.
        if (battle.isShieldEnabled(true) &&
            battleLogic.getHeroShield() == SpellHelper.SpellTypeEnum.steNone)
          battle.shieldDestroy(true);
      }

      @Override
      public void onFinish()
      {
        // Unlike the opponent's updater, the hero's one also refreshes which cards are enabled
        // when its queue is done.
        setCardsEnabled();
        checkWin();
      }
    });

    oppBuffsUpdater = new BuffsUpdater();
    oppBuffsUpdater.setListener(new BuffsUpdater.IListener()
    {
      @Override
      public void onAddBuff(Buff buff)
      {
        battle.addBuff(buff, false);
      }

      @Override
      public void onChangeBuff(Buff buff, boolean boom, boolean value, boolean move)
      {
        battle.onChangeBuff(buff, boom, value, move, false);

        if (boom)
        {
          Hit.HitType hitType = SpellHelper.getHitType(buff.getDiff());
          battle.animHit(false, hitType, buff.getDiff());
          // As on the hero side, the buff is applied before the opponent's HP/MP is read.
          battleLogic.applyBuff(buff.getId());

          battle.setHpMp(battleLogic.getDiff(false), false);
        }
      }

      @Override
      public void onRemoveBuff(Buff buff)
      {
        battle.onRemoveBuff(buff, false);

        if (battle.isShieldEnabled(false) &&
            battleLogic.getOppShield() == SpellHelper.SpellTypeEnum.steNone)
          battle.shieldDestroy(false);
      }

      @Override
      public void onFinish()
      {
        checkWin();
      }
    });

    seqMove = new TaskSequence();
    seqUseCard = new TaskSequence();
    seqVoice = new TaskSequence();
  }

  public void setListener(IListener listener)
  {
    this.listener = listener;
  }

  /**
   * Called from several finish callbacks; fGameFinish makes the win animation and move finish
   * happen only once per game.
   */
  private void checkWin()
  {
    if (!fGameFinish && battleLogic.getWinner() != null)
    {
      battle.persWin(battleLogic.getWinner());

      battle.moveFinish();

      fGameFinish = true;
    }
  }

  private void setCardsEnabled()
  {
    battle.setCardsEnabled(battleLogic.getHeroCardsEnabled());
  }

  private void startVoice()
  {
    movePhase = MovePhase.mVoice;

    // Captured when the voice phase starts, so the recognition list matches the cards enabled at
    // that moment.
    final List<SpellHelper.SpellTypeEnum> enabledCards = battleLogic.getHeroCardsEnabled();

    battle.fadeMusic();

    battle.castPhrase(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs after castPhrase; the first step starts the voice bar and asks for recognition with
        // a window of voiceTime - 500, so 4000 gives 3500, and the second step fails the cast if
        // no command arrived. The fVoiceFail checks skip both steps once a slide has already
        // failed the cast.
        seqVoice.clear();

        seqVoice.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            if (!fVoiceFail)
            {
              battle.startMoveBarVoice(voiceTime);
              listener.onVoiceRecog(getCardUniqueVoiceSpells(enabledCards), voiceTime - 500);
            }
          }
        }, voiceTime);

        seqVoice.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            if (!fVoiceFail)
              voiceFail();
          }
        }, 0);
      }
    });
  }

  /**
   * Maps each card to its voice spell, keeping first-seen order and dropping repeats: three cards
   * where two share a voice spell give two entries, and an empty list gives an empty result.
   */
  public List<VoiceSpell.VoiceSpellTypeEnum> getCardUniqueVoiceSpells(List<SpellHelper.SpellTypeEnum> cards)
  {
    List<VoiceSpell.VoiceSpellTypeEnum> voiceSpellList = new ArrayList<VoiceSpell.VoiceSpellTypeEnum>();

    for (SpellHelper.SpellTypeEnum card : cards)
    {
      VoiceSpell.VoiceSpellTypeEnum voiceSpell = VoiceSpell.getVoiceSpellBySpellType(card);

      if (!voiceSpellList.contains(voiceSpell))
        voiceSpellList.add(voiceSpell);
    }

    return voiceSpellList;
  }

  /**
   * Ends the hero's move as a failed cast; onFinishMove is always reported with side true here.
   */
  private void voiceFail()
  {
    fVoiceFail = true;
    movePhase = MovePhase.mNone;

    listener.onVoiceStop();
    listener.onFailCast();

    battle.restoreMusic();
    battle.moveBarFinish();
    battle.showFailCast();

    listener.onFinishMove(battleLogic.getMoveIndex(), true);
  }

  /**
   * Returns 1400 for cteFireGirl and 1300 for every other type.
   */
  private long getCastPhraseDur(Personage.PersTypeEnum persType)
  {
    switch (persType)
    {
      default:
        return 1300;
      case cteFireGirl:
        return 1400;
    }
  }

  /**
   * fOppBot here only goes to the screen; the flag the controller acts on is set in startGame.
   * onBattleLoaded fires right after the screen load call.
   */
  public void battleLoad(String heroName, Personage.PersTypeEnum heroPersType, List<SpellHelper.SpellTypeEnum> heroCards,
                         String oppName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppCards,
                         Location.LocType locType, boolean firstMoveSide, Boolean fOppBot)
  {
    battle.load(heroName, heroPersType, heroCards,
                oppName, oppPersType, oppCards,
                locType, firstMoveSide, fOppBot);

    listener.onBattleLoaded();
  }

  /**
   * Resets BattleLogic, both eventers and the finish flag, then shows starting HP/MP. Opponent
   * buffs are played after 1 second and hero buffs after 5 seconds, so the two updaters run at
   * different times.
   */
  public void startGame(Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType,
                        List<SpellHelper.SpellTypeEnum> cards, boolean oddMove, boolean fOppBot)
  {
    this.fOppBot = fOppBot;

    battleLogic.init(oddMove, heroPersType, oppPersType);

    heroBuffsEventer.clear();
    oppBuffsEventer.clear();

    fGameFinish = false;

    battle.setHpMp(battleLogic.getDiff(true), true);
    battle.setHpMp(battleLogic.getDiff(false), false);

    battle.startBattle(heroPersType, oppPersType, cards);
    battleLogic.setCards(cards);

    castPhraseDur = getCastPhraseDur(heroPersType);

    Timer.schedule(new Timer.Task()
    {
      @Override
      public void run()
      {
        oppBuffsEventer.execute(battleLogic.getBuffs(false));

        oppBuffsUpdater.update(oppBuffsEventer.getBuffUpdQueue());
      }
    }, 1);

    Timer.schedule(new Timer.Task()
    {
      @Override
      public void run()
      {
        heroBuffsEventer.execute(battleLogic.getBuffs(true));

        heroBuffsUpdater.update(heroBuffsEventer.getBuffUpdQueue());
      }
    }, 5);
  }

  public void moveReady()
  {
    listener.onMoveReady();
  }

  /**
   * Overwrites state from outside values and shows HP/MP and buffs directly, without hit or buff
   * animations.
   */
  public void sync(int moveIndex, Diff mover, Diff victim,
                   List<Buff> moverBuffs, List<Buff> victimBuffs,
                   List<SpellHelper.SpellTypeEnum> cards)
  {
    battleLogic.sync(moveIndex, mover, victim, moverBuffs, victimBuffs, cards);

    battle.setHpMp(battleLogic.getDiff(true), true);
    battle.setHpMp(battleLogic.getDiff(false), false);
    battle.onSetBuffs(battleLogic.getBuffs(true), true);
    battle.onSetBuffs(battleLogic.getBuffs(false), false);
  }

  /**
   * State is synced before begMove and newMove. On the hero's move, the drawn card is added to
   * BattleLogic and hero buffs are evaluated at once, while their playback waits in seqMove.
   */
  public void moveStart(final int moveIndex, final Diff mover, final Diff victim,
                        List<Buff> moverBuffs, List<Buff> victimBuffs,
                        final SpellHelper.SpellTypeEnum spellCard, final float[] rnd)
  {
    battleLogic.sync(moveIndex, mover, victim, moverBuffs, victimBuffs, null);

    battleLogic.begMove(moveIndex, rnd);
    battleLogic.newMove();

    if (battleLogic.getSide())
    {
      if (spellCard != SpellHelper.SpellTypeEnum.steNone)
        battleLogic.addCard(spellCard);

      heroBuffsEventer.execute(battleLogic.getBuffs(true));

      // The duration the eventer reports for its last update becomes the delay value of the buff
      // playback step.
      long moverBuffsUpdTime = (battleLogic.getSide() ? heroBuffsEventer : oppBuffsEventer).getLastUpdDur();

      movePhase = MovePhase.mNone;
      fVoiceFail = false;

      setCardsEnabled();

      seqMove.clear();

      seqMove.add(new Timer.Task()
      {
        @Override
        public void run()
        {
          battle.showYourMove();
        }
      }, 2000);

      seqMove.add(new Timer.Task()
      {
        @Override
        public void run()
        {
          heroBuffsUpdater.update(heroBuffsEventer.getBuffUpdQueue());
        }
      }, moverBuffsUpdTime);

      // If the game has already ended, the sequence stops after buff playback, so the hero never
      // reaches think or voice.
      if (!fGameFinish)
      {
        seqMove.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            battle.expandDeck();
          }
        }, 1200);

        seqMove.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            if (spellCard != SpellHelper.SpellTypeEnum.steNone)
            {
              battle.addCard(spellCard);

              setCardsEnabled();
            }
          }
        }, 1000);

        seqMove.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            movePhase = MovePhase.mThink;
            battle.startMoveBarThink(thinkTime);
          }
        }, thinkTime);

        seqMove.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            startVoice();
          }
        }, voiceTime);
      }
    }
    else
    {
      // On the opponent's move only its buffs are played here; its cast arrives later through
      // prepare and spell.
      oppBuffsEventer.execute(battleLogic.getBuffs(false));
      oppBuffsUpdater.update(oppBuffsEventer.getBuffUpdQueue());
    }
  }

  public void cancelMove()
  {
    seqMove.clear();
    seqVoice.clear();

    battle.cancelMove();
  }

  /**
   * Ignored once the game is over. The hero prepares at once; for the opponent, its card is shown
   * first and the prepare follows 3 seconds later.
   */
  public void prepare(final SpellHelper.SpellTypeEnum spellType, final boolean side)
  {
    if (!fGameFinish)
    {
      if (side)
      {
        if (battleLogic.getSide())
          battle.collapseDeck();

        battle.prepareCast(spellType, battleLogic.getSide());
      }
      else
      {
        battle.oppUseCard(spellType);

        Timer.schedule(new Timer.Task()
        {
          @Override
          public void run()
          {
            if (battleLogic.getSide())
              battle.collapseDeck();

            battle.prepareCast(spellType, battleLogic.getSide());
          }
        }, 3);
      }
    }
  }

  public void spell(final SpellHelper.SpellTypeEnum spellType, final int power, final boolean side)
  {
    if (!fGameFinish)
    {
      // steNone means the cast failed: the fail is shown, onFailCast goes out only for the hero,
      // and onFinishMove only when the opponent is a bot.
      if (spellType != SpellHelper.SpellTypeEnum.steNone)
      {
        // The hero's cast animation starts at once and spellCast follows after 1 second. For the
        // opponent, the card is shown here only for spells without a prepare, since prepare
        // already showed it; its animation starts after 2 seconds and spellCast after 3.
        battleLogic.castSpell(spellType, power);

        battle.collapseDeck();
        battle.prepareFinish();

        if (side)
          battle.persAnimCast(spellType, side);
        else
        {
          if (!SpellHelper.havePrepare(spellType))
            battle.oppUseCard(spellType);

          Timer.schedule(new Timer.Task()
          {
            @Override
            public void run()
            {
              battle.persAnimCast(spellType, side);
            }
          }, 2);
        }

        Timer.schedule(new Timer.Task()
        {
          @Override
          public void run()
          {
            battle.spellCast(spellType, power, battleLogic.getStrikeCount(), battleLogic.getSide());
          }
        }, side ? 1 : 3);

        if (side)
          listener.onSpell(spellType, power);
      }
      else
      {
        battle.showFailCast();

        if (side)
          listener.onFailCast();

        if (fOppBot)
          listener.onFinishMove(battleLogic.getMoveIndex(), battleLogic.getSide());
      }
    }
  }

  /**
   * spellType holds the spell from the last voice command and is read by the delayed card-use
   * tasks and by handMotion; handTimerTimeOut is created in the prepare step.
   */
  private SpellHelper.SpellTypeEnum spellType;
  private Timer.Task handTimerTimeOut;

  public void voiceCmd(String voiceSpellName)
  {
    if (!fGameFinish && !fVoiceFail)
    {
      movePhase = MovePhase.mNone;
      seqVoice.clear();

      battle.restoreMusic();

      // The spoken name is turned into a voice spell type, then into a spell type.
      spellType = VoiceSpell.getSpellByVoiceSpell(VoiceSpell.getSpellTypeByVoiceName(voiceSpellName));

      seqUseCard.clear();

      seqUseCard.add(new Timer.Task()
      {
        @Override
        public void run()
        {
          battleLogic.useCard(spellType);

          battle.useCard(spellType);
        }
      }, 3000);

      // Spells with a prepare wait for a hand motion behind a throw bar; if handMotion does not
      // cancel the timeout within throwTime / 1000f seconds (3 for 3000), the cast fails and the
      // move ends. Other spells cast straight away at power 100.
      if (SpellHelper.havePrepare(spellType))
      {
        seqUseCard.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            prepare(spellType, true);

            battle.startThrowBar(throwTime);

            listener.onHandRecog();

            listener.onPrepare(spellType);

            handTimerTimeOut = Timer.schedule(new Timer.Task()
            {
              @Override
              public void run()
              {
                listener.onFailCast();
                listener.onHandStop();

                battle.showFailCast();

                listener.onFinishMove(battleLogic.getMoveIndex(), true);
              }
            }, throwTime / 1000f);
          }
        }, throwTime);
      }
      else
      {
        seqUseCard.add(new Timer.Task()
        {
          @Override
          public void run()
          {
            spell(spellType, 100, true);
          }
        }, 0);
      }
    }
  }

  /**
   * Power is the motion time as a share of 3500, in percent: 1750 gives 50, 3500 gives 100 and
   * 5250 gives 150, since nothing caps it here.
   */
  public void handMotion(long time)
  {
    if (!fGameFinish)
    {
      handTimerTimeOut.cancel();
      listener.onHandStop();

      battle.moveBarFinish();

      // spell power grows with the duration of the hand motion
      int power = (int) Math.round((time / 3500.0) * 100);

      spell(spellType, power, true);
    }
  }

  /**
   * Stops the move and recognition, shows the result after 2 seconds, then clears the battle and
   * reports onFinishGame after 8.
   */
  public void finishGame(final boolean win)
  {
    cancelMove();

    listener.onVoiceStop();
    listener.onHandStop();

    Timer.schedule(new Timer.Task()
    {
      @Override
      public void run()
      {
        battle.finishBattle(win);
      }
    }, 2);

    Timer.schedule(new Timer.Task()
    {
      @Override
      public void run()
      {
        battle.clearBattle();

        listener.onFinishGame(win);
      }
    }, 8);
  }

  public void speech(SpeechHelper.SpeechTypeEnum speechType)
  {
    // false is the value passed for the opponent's side elsewhere in the screen calls.
    battle.speech(speechType, false);
  }

  /**
   * Pause, resume, disconnect and reconnect only forward to the screen and leave the move
   * sequences untouched.
   */
  public void pause(int duration)
  {
    battle.oppPause(duration);
  }

  public void resume()
  {
    battle.oppResume();
  }

  public void disconnect()
  {
    battle.disconnect();
  }

  public void reconnect()
  {
    battle.reconnect();
  }
}
