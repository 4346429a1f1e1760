/*
 * Plays a shadow bolt in three chained AnimAct stages. aaCast plays at the origin; when it reaches
 * aeEnd, aaFly starts and moves to the target through the shared MoveToAction over 1.5 s. aaFly's
 * aeEvent stores the hit result, flashes the glow for 0.15 s and starts aaBoom at the target,
 * whose aeEvent plays a sound only on a hit and whose aeEnd reports finish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;
import Utils.AnimAct.IListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShadowBoltAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 2f;
    /**
     * Reused on every cast: start sets its target and the aaCast end handler restarts it, so it
     * runs again on later casts.
     */
    private final MoveToAction mta = new MoveToAction();
    private final Image imGlow;
    private AnimAct aaCast, aaFly, aaBoom;
    private boolean isHit;

    public ShadowBoltAct(SpellLoader spellLoader) {
        mta.setDuration(1.5f);

        imGlow = new Image(spellLoader.getTAR("spells/shadowbolt.txt", "glow"));
        imGlow.setScale(6);
        imGlow.setVisible(false);

        aaCast = new AnimAct(spellLoader.getTA("spells/shadowbolt.txt").getRegions(), 20, 33, 56);
        aaCast.setScale(SCALE);
        aaCast.shiftY(-20);
        aaCast.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeEnd) {
                    mta.restart();
                    aaFly.setEvent(30);
                    aaFly.addAction(mta);
                    aaFly.startAnim();
                    getListener().onSound(GameRes.SoundType.seFireballFly);
                }
            }
        });

        aaFly = new AnimAct(spellLoader.getTA("spells/shadowbolt.txt").getRegions(), 20, 57, 0);
        aaFly.setScale(SCALE);
        aaFly.shiftY(-20);
        aaFly.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeEvent) {
                    // Stored so aaBoom plays its sound only on a hit; start resets it to false for
                    // each cast.
                    isHit = getListener().onHit();
                    imGlow.addAction(Actions.sequence(Actions.show(), Actions.delay(0.15f), Actions.hide()));
                    aaBoom.setEvent(10);
                    aaBoom.startAnim();
                }
            }
        });

        aaBoom = new AnimAct(spellLoader.getTA("spells/shadowbolt.txt").getRegions(), 20, 0, 31);
        aaBoom.setScale(SCALE);
        aaBoom.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeEvent)
                    if (isHit)
                        getListener().onSound(GameRes.SoundType.seFireLumpBoom);

                if (event == AnimEvent.aeEnd) {
                    getListener().onFinish(ShadowBoltAct.this);
                }
            }
        });

        addActor(aaCast);
        addActor(aaFly);
        addActor(imGlow);
        addActor(aaBoom);
    }

    @Override
    public void start(final float x0, final float y0, final float x1, final float y1) {
        isHit = false;

        // 0 when the target lies above the origin and 180 otherwise, applied to the cast, flight
        // and glow.
        final float rotation = y0 < y1 ? 0 : 180;
        aaCast.setRotation(rotation);
        aaCast.setPosition(x0, y0);

        aaFly.setRotation(rotation);
        aaFly.setPosition(x0, y0);

        imGlow.setRotation(rotation);
        // With the default origin and rotation = 0, the 6x glow is centered on x1 and its top edge
        // sits 180 above y1.
        imGlow.setPosition(x1 - imGlow.getWidth() * imGlow.getScaleX() / 2, 180 + (y1 - imGlow.getHeight() * imGlow.getScaleY()));
        imGlow.setVisible(false);

        aaBoom.setPosition(x1, y1);

        // The multiplier is 0, so yk equals y1 and the bolt flies to the target point itself.
        final float yk = y1 + 0f * ((float) Math.cos(Math.toRadians(rotation)) * aaCast.getHeight());
        mta.setPosition(x1, yk);

        aaCast.startAnim();
    }
}
