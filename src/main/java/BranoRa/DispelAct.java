/*
 * Dispel spell that plays one animation at the caster point together with a heal sound; the
 * animation's event calls onHit and its end calls onFinish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;

/**
 * Класс спела "Противоядие"
 */
public class DispelAct extends CastableAct implements ISpellAct {

  private static final float SCALE = 2.f;

  private AnimAct aaCast;

  public DispelAct(SpellLoader spellLoader) {
    aaCast = new AnimAct(spellLoader.getTA("spells/dispel.txt").getRegions(), 20);
    aaCast.shiftY(10);
    aaCast.setScale(SCALE);
    aaCast.setListener(new AnimAct.IListener() {
      @Override
      public void onEvent(AnimEvent event) {
        if (event == AnimEvent.aeEvent) {
          // The hit result is ignored, so a hit brings no extra sound.
          getListener().onHit();
        }
        if (event == AnimEvent.aeEnd) {
          getListener().onFinish(DispelAct.this);
        }
      }
    });
    addActor(aaCast);
  }

  @Override
  public void start(float x0, float y0, float x1, float y1) {
    aaCast.setPosition(x0, y0);
    // The event value is set again on every start, before the animation plays.
    aaCast.setEvent(60);
    aaCast.startAnim();
    getListener().onSound(GameRes.SoundType.seHealBoom);
  }
}
