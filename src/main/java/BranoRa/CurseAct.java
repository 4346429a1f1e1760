/*
 * Curse spell: a flying animation moves from the caster point to a spot near the target, and at
 * its event asks the callback whether it hit. On a hit it plays a boom sound and fades in a
 * pentagram and a glow image, each driven by a reused fade sequence. Every animation event calls
 * the callback, so setListener must come before start.
 */
package BranoRa;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static java.lang.Math.cos;
import static java.lang.Math.toRadians;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Класс спела "CurseAct"
 */
public class CurseAct extends CastableAct implements ISpellAct {

  /**
   * About 1.61, applied to the flying animation and to both images.
   */
  private static final float SCALE = 50/31f;

  /**
   * Result of the last onHit call; start resets it to false.
   */
  private boolean isHit;

  /**
   * One move action reused for every cast; start gives it a new target and restarts it.
   */
  private final MoveToAction mta = new MoveToAction();

  private final SequenceAction saGlow, saStar;
  private AnimAct spaFly;
  private Image imCurseStar;
  private Image imCurseGlow;

  public CurseAct(SpellLoader spellLoader) {
    mta.setInterpolation(Interpolation.linear);
    mta.setDuration(.9f);
    saGlow = new SequenceAction(fadeIn(.3f), delay(.1f), fadeOut(.4f));
    saStar = new SequenceAction(fadeIn(.3f), delay(.9f), fadeOut(.4f));
    // Reused on every cast, so their pooled steps must not go back to the pool when they end.
    for (Action action : saGlow.getActions()) action.setPool(null);
    for (Action action : saStar.getActions()) action.setPool(null);
    spaFly = new AnimAct(spellLoader.getTA("spells/curse.txt").getRegions(), 29, 0, 54);
    spaFly.setScale(SCALE);
    spaFly.setEvent(35);
    spaFly.shiftY(3);
    spaFly.setListener(new AnimAct.IListener() {
      @Override
      public void onEvent(AnimEvent event) {
        if (event==AnimEvent.aeBegin) {
          getListener().onSound(GameRes.SoundType.seShadowCurseFly);
        }
        if (event == AnimEvent.aeEvent) {
          isHit = getListener().onHit();
          if (isHit) {
            getListener().onSound(GameRes.SoundType.seShadowCurseBoom);
            saStar.restart();
            saGlow.restart();
            imCurseStar.addAction(saStar);
            imCurseGlow.addAction(saGlow);
          }
        }
        if (event == AnimEvent.aeEnd) {
          getListener().onFinish(CurseAct.this);
        }
      }
    });
    imCurseStar = new Image(spellLoader.getTAR("spells/curse.txt", "pentograma"));
    imCurseStar.setTouchable(Touchable.disabled);
    imCurseStar.setScale(SCALE);
    imCurseStar.addAction(fadeOut(0));
    imCurseGlow = new Image(spellLoader.getTAR("spells/curse.txt", "glow"));
    imCurseGlow.setTouchable(Touchable.disabled);
    imCurseGlow.setScale(SCALE);
    imCurseGlow.addAction(fadeOut(0));
    addActor(imCurseStar);
    addActor(imCurseGlow);
    addActor(spaFly);
  }

  @Override
  public void start(float x0, float y0, float x1, float y1) {
    isHit = false;
    float rotation;
    // The flight is not rotated when the caster is below the target and is turned 180 degrees
    // otherwise; the cos of that rotation is then 1 or -1, which flips the signs of the offsets
    // below.
    if (y0 < y1) {
      rotation = 0;
    } else {
      rotation = 180;
    }
    spaFly.setRotation(rotation);
    // Set before the move action is added, so the move starts from the caster point.
    spaFly.setPosition(x0, y0);
    // Example: target (100, 200) with rotation 0 gives xk = 86 and yk = 162, so the move ends at
    // (85, 162); with rotation 180 it ends at (113, 238).
    float xk = x1 - 7*2*(float)cos(toRadians(rotation));
    float yk = y1 - 19*2*(float)cos(toRadians(rotation));
    mta.setPosition(xk - 1, yk);
    imCurseStar.setPosition(x1 - imCurseStar.getWidth() / 2, y1 - 90);
    imCurseStar.setOrigin(Align.center);
    imCurseStar.setRotation(-rotation);
    // The glow lands at (136, 364) for rotation 0 and at (140, 208) for rotation 180, whatever the
    // target point is.
    imCurseGlow.setPosition(
      138 - 1*2 * (float)cos(toRadians(rotation)), 286 + 39*2 * (float)cos(toRadians(rotation)));
    imCurseGlow.setOrigin(Align.center);
    imCurseGlow.setRotation(rotation);
    // Restart clears the finished state left by the previous cast before the action is added
    // again.
    mta.restart();
    spaFly.addAction(mta);
    spaFly.startAnim();
  }
}
