/*
 * Plays one salvation animation at the caster's position. Its aeEvent plays a sound and reports a
 * hit, and its aeEnd reports finish to the listener.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;
import Utils.AnimAct.IListener;

public class SalvationAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 0.95f / 0.361f;
    private AnimAct aaCast;

    public SalvationAct(SpellLoader spellLoader) {
        aaCast = new AnimAct(spellLoader.getTA("spells/salvation.txt").getRegions(), 20);
        aaCast.shiftY(10);
        aaCast.setScale(SCALE);
        aaCast.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeEvent) {
                    getListener().onSound(GameRes.SoundType.seSalvationBoom);
                    getListener().onHit();
                }
                if (event == AnimEvent.aeEnd) {
                    getListener().onFinish(SalvationAct.this);
                }
            }
        });
        addActor(aaCast);
    }

    @Override
    public void start(final float x0, final float y0, final float x1, final float y1) {
        // Only x0 and y0 are used, so the effect plays at the origin point and the target
        // coordinates are ignored.
        aaCast.setPosition(x0, y0);
        aaCast.setEvent(10);
        aaCast.startAnim();
        getListener().onSound(GameRes.SoundType.seSalvationFly);
    }
}
