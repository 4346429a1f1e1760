/*
 * Plays a dispel animation on the target, facing up or down depending on where the caster stands.
 * The cast sound plays at start; the animation's aeEvent reports the hit and its end reports
 * onFinish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class PurgeAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 40f / 20f;
    private AnimAct aaCast;

    public PurgeAct(SpellLoader spellLoader) {
        aaCast = new AnimAct(spellLoader.getTA("spells/dispel.txt").getRegions(), 20);
        aaCast.setScale(SCALE);
        aaCast.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(PurgeAct.this);
                }
            }
        });

        addActor(aaCast);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        float rotation;
        // The effect points up (0 degrees) when the source is below the target, else it is turned
        // 180 degrees.
        if (srcY < dstY) {
            rotation = 0f;
        } else {
            rotation = 180f;
        }

        aaCast.setRotation(rotation);
        aaCast.setPosition(dstX, dstY);
        // Arms the animation's aeEvent, which reports the hit.
        aaCast.setEvent(10);
        aaCast.startAnim();
        getListener().onSound(GameRes.SoundType.sePurgeBoom);
    }
}
