/*
 * Plays a ray spell as three chained animations: a star at the caster, a beam from the caster, and
 * a burst at the target. The star's aeEvent starts the beam, and the beam's aeEvent asks the
 * listener whether it hit and starts the burst. The burst plays its sound only on a hit, and its
 * end reports onFinish. isHit carries the hit result from the beam to the burst.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class RayAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 2f + 2f / 9f;
    private AnimAct aaBoom;
    private AnimAct aaStar;
    private AnimAct aaFly;
    private boolean isHit;

    public RayAct(SpellLoader spellLoader) {
        aaBoom = new AnimAct(spellLoader.getTA("spells/ray.txt").getRegions(), 20, 0, 47);
        aaBoom.setScale(SCALE);
        aaBoom.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeBegin) {
                    // The boom sound plays only when the beam's hit check succeeded in this cast,
                    // which is why start() clears isHit.
                    if (isHit) {
                        getListener().onSound(GameRes.SoundType.seBoom);
                    }
                }

                // The spell finishes when the burst at the target ends, not when the beam does.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(RayAct.this);
                }
            }
        });

        aaStar = new AnimAct(spellLoader.getTA("spells/ray.txt").getRegions(), 25, 48, 118);
        aaStar.setScale(3.5555558f);
        aaStar.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    // The beam's trigger is armed here, just before it starts, so the hit lands
                    // shortly after the beam begins.
                    aaFly.setEvent(2);
                    aaFly.startAnim();
                }
            }
        });

        aaFly = new AnimAct(spellLoader.getTA("spells/ray.txt").getRegions(), 16, 119, 0);
        aaFly.shiftY(55f);
        aaFly.setScale(SCALE);
        aaFly.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    isHit = getListener().onHit();
                    aaBoom.startAnim();
                }
            }
        });

        addActor(aaFly);
        addActor(aaBoom);
        addActor(aaStar);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        isHit = false;

        float rotation;
        // The effect points up (0 degrees) when the source is below the target, else it is turned
        // 180 degrees.
        if (srcY < dstY) {
            rotation = 0f;
        } else {
            rotation = 180f;
        }

        aaStar.setRotation(rotation);
        aaStar.setPosition(srcX, srcY);

        aaFly.setRotation(rotation);
        aaFly.setPosition(srcX, srcY);

        aaBoom.setPosition(dstX, dstY);

        // Only the star is started here; the beam and burst follow from the listener chain.
        aaStar.setEvent(35);
        aaStar.startAnim();
    }
}
