/*
 * Plays a rainbow heal animation at the caster, unrotated. A cast sound plays at start; the
 * animation's aeEvent reports the hit with a heal sound, and its end reports onFinish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class RainBowAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 2.0833335f;
    private AnimAct aaCast;

    public RainBowAct(SpellLoader spellLoader) {
        aaCast = new AnimAct(spellLoader.getTA("spells/rainbow.txt").getRegions(), 20);
        aaCast.setScale(SCALE);
        aaCast.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                    getListener().onSound(GameRes.SoundType.seHealBoom);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(RainBowAct.this);
                }
            }
        });

        addActor(aaCast);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        // Only the source point is used; the target coordinates do not place anything.
        aaCast.setPosition(srcX, srcY);
        // Arms the animation's aeEvent, which reports the hit and plays the heal sound.
        aaCast.setEvent(10);
        aaCast.startAnim();
        getListener().onSound(GameRes.SoundType.seShadowCurseCast);
    }
}
