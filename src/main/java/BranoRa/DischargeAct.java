/*
 * Discharge spell that strikes a target one or more times. start places every animation at the
 * caster point except the boom, which goes to the target, then plays the cast and start animations
 * with two sounds. When the start animation ends, aaLoop starts and the first boom plays. Each
 * boom's event asks the callback for a hit, and each boom's end either replays the boom or, when
 * no strikes remain, stops aaLoop and plays the finish animation, whose end reports onFinish. The
 * counter is consumed only during the cast, so setStrikeCount belongs before start.
 */
package BranoRa;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;

import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Класс спела "ОбЧистящийРазрядник"
 */
public class DischargeAct extends CastableAct implements ISpellMultipleStrikeAct {

  private static final float SCALE = 2.f;

  /**
   * Strikes still to play after the current boom; set by setStrikeCount and decremented once per
   * boom.
   */
  private int strikeCounter;

  @Override
  public void setStrikeCount(int count) {
    this.strikeCounter = count;
  }

  private final SequenceAction sa = new SequenceAction(scaleTo(1, 1, .1f), delay(.1f), scaleTo(0, 0, .1f));

  private AnimAct aaCast;
  private AnimAct aaStart;
  private Image imGlowHero;
  private Image imGlowOpp;
  private AnimAct aaLoop;
  private AnimAct aaBoom;
  private AnimAct aaFinish;

  public DischargeAct(SpellLoader spellLoader) {
    aaCast = new AnimAct(spellLoader.getTA("spells/discharge.txt").getRegions(), 24, 111, 0);
    aaCast.setScale(SCALE);
    aaStart = new AnimAct(spellLoader.getTA("spells/discharge.txt").getRegions(), 24, 39, 62);
    aaStart.shiftY(50);
    aaStart.setScale(SCALE);
    aaStart.setListener(new AnimAct.IListener() {
      @Override
      public void onEvent(AnimEvent event) {
        if (event==AnimEvent.aeEnd) {
          imGlowOpp.setVisible(true);
          aaLoop.startAnim(0);
          // Counts the first boom. Example: a count of 3 plays booms with the counter at 2, 1 and
          // 0, three in all; a count of 0 still plays one boom and leaves the counter at -1.
          strikeCounter--;
          // The same event value is set before every boom, both here and in the replay below.
          aaBoom.setEvent(24);
          aaBoom.startAnim();
        }
      }
    });
    imGlowHero = new Image(spellLoader.getTAR("spells/discharge.txt", "glow"));
    imGlowHero.setScale(.7f);
    imGlowHero.setOrigin(Align.center);
    imGlowHero.setVisible(false);
    imGlowOpp = new Image(spellLoader.getTAR("spells/discharge.txt", "glow"));
    imGlowOpp.setScale(.7f);
    imGlowOpp.setOrigin(Align.center);
    imGlowOpp.setVisible(false);
    aaLoop = new AnimAct(spellLoader.getTA("spells/discharge.txt").getRegions(), 24, 63, 86);
    aaLoop.shiftY(50);
    aaLoop.setScale(SCALE);
    aaBoom = new AnimAct(spellLoader.getTA("spells/discharge.txt").getRegions(), 24, 0, 37);
    aaBoom.setScale(SCALE);
    aaBoom.setListener(new AnimAct.IListener() {
      @Override
      public void onEvent(AnimEvent event) {
        if (event==AnimEvent.aeEvent) {
          // The target glow hides as soon as the boom's event fires, whatever onHit returns.
          imGlowOpp.setVisible(false);
          boolean isHit = getListener().onHit();
          if (isHit) {
            getListener().onSound(GameRes.SoundType.seLightingBoom);
          }
        }
        if (event==AnimAct.AnimEvent.aeEnd) {
          // A counter at zero or below ends the strikes.
          if (strikeCounter > 0) {
            strikeCounter--;
            aaBoom.setEvent(24);
            aaBoom.startAnim();
          } else {
            aaLoop.stopAnim();
            aaFinish.startAnim();
            getListener().onSound(GameRes.SoundType.seDischargeDest);
            imGlowHero.setVisible(false);
          }
        }
      }
    });
    aaFinish = new AnimAct(spellLoader.getTA("spells/discharge.txt").getRegions(), 24, 87, 110);
    aaFinish.shiftY(50);
    aaFinish.setScale(SCALE);
    aaFinish.setListener(new AnimAct.IListener() {
      @Override
      public void onEvent(AnimEvent event) {
        if (event==AnimEvent.aeEnd) {
          // aaCast, begun in start, runs until the finish animation ends; only then is the spell
          // reported finished.
          aaCast.stopAnim();
          getListener().onFinish(DischargeAct.this);
        }
      }
    });
    addActor(aaStart);
    addActor(aaLoop);
    addActor(aaFinish);
    addActor(imGlowHero);
    addActor(imGlowOpp);
    addActor(aaCast);
    addActor(aaBoom);
  }

  @Override
  public void start(float x0, float y0, float x1, float y1) {
    float rotation;
    // Rotation is 0 when the caster is below the target and 180 otherwise.
    if (y0 < y1) {
      rotation = 0;
    } else {
      rotation = 180;
    }
    imGlowHero.setRotation(rotation);
    // Each glow is centred on its point by subtracting half its size; because its origin was set
    // to the centre, the rotation turns it in place.
    imGlowHero.setPosition(x0 - imGlowHero.getWidth()/2, y0 - imGlowHero.getHeight()/2);
    imGlowOpp.setRotation(rotation);
    imGlowOpp.setPosition(x1 - imGlowOpp.getWidth()/2, y1 - imGlowOpp.getHeight()/2);
    aaCast.setRotation(rotation);
    aaCast.setPosition(x0, y0);
    aaStart.setRotation(rotation);
    aaStart.setPosition(x0, y0);
    aaLoop.setRotation(rotation);
    aaLoop.setPosition(x0, y0);
    aaFinish.setRotation(rotation);
    aaFinish.setPosition(x0, y0);
    aaFinish.setRotation(rotation);
    aaFinish.setPosition(x0, y0);
    // Only the boom is placed at the target; the other animations stay at the caster point.
    aaBoom.setPosition(x1, y1);
    aaBoom.setRotation(rotation);
    aaCast.startAnim(0);
    aaStart.startAnim();
    getListener().onSound(GameRes.SoundType.seDischargeFly);
    getListener().onSound(GameRes.SoundType.seDischargeIdle);
    imGlowHero.setVisible(true);
  }
}
