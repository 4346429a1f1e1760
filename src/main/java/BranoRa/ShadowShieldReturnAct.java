/*
 * Plays the shield's return strike. aaCast runs near the origin with a sound at its start and
 * hands over to aaBoom at the target when it ends. aaBoom reports the hit as it begins, plays the
 * boom sound only if the hit landed, and reports finish at its end.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;
import Utils.AnimAct.IListener;

public class ShadowShieldReturnAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 1.2f / 0.72f;
    private final AnimAct aaCast, aaBoom;

    public ShadowShieldReturnAct(SpellLoader spellLoader) {
        aaCast = new AnimAct(spellLoader.getTA("spells/shadowshield_return.txt").getRegions(), 20, 0, 22);
        aaCast.setScale(SCALE);
        aaCast.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeBegin)
                    getListener().onSound(GameRes.SoundType.seFireShieldDmg);

                if (event == AnimEvent.aeEnd)
                    aaBoom.startAnim();
            }
        });

        aaBoom = new AnimAct(spellLoader.getTA("spells/shadowshield_return.txt").getRegions(), 20, 23, 0);
        aaBoom.setScale(SCALE);
        aaBoom.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                // The hit is reported as soon as the boom starts, and the sound depends on the
                // value onHit returns.
                if (event == AnimEvent.aeBegin) {
                    boolean isHit = getListener().onHit();
                    if (isHit)
                        getListener().onSound(GameRes.SoundType.seBoom);
                }
                if (event == AnimEvent.aeEnd) {
                    getListener().onFinish(ShadowShieldReturnAct.this);
                }
            }
        });

        addActor(aaCast);
        addActor(aaBoom);
    }

    @Override
    public void start(final float x0, final float y0, final float x1, final float y1) {
        // 0 when the target lies above the origin and 180 otherwise, so the cast faces the target.
        final float rotation = y0 < y1 ? 0 : 180;
        aaCast.setRotation(rotation);
        // Offsets the cast 1.5 heights along that direction: up for rotation = 0, down for
        // rotation = 180.
        aaCast.setPosition(x0, y0 + (float) Math.cos(Math.toRadians(rotation)) * aaCast.getHeight() * 1.5f);

        aaBoom.setPosition(x1, y1);
        aaCast.startAnim();
    }
}
