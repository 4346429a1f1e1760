/*
 * Plays an evil eye spell. Six soul sprites rise from the player on staggered timers along
 * randomized swaying paths, and an eye animation at the enemy starts after all of them. The eye's
 * armed event reports onHit with its impact sound, and its end reports onFinish; each soul only
 * fades out at its own event. start positions everything and schedules the rest on libGDX Timer
 * tasks, so the motion and animation starts happen later, not inside start.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

public class EvilEyeAct extends CastableAct implements ISpellAct {

    private final static float SCALE = 10f / 6.5f;

    private AnimAct spaEye;
    /**
     * Six souls, one started every 0.25 s, so the last starts at 1.25 s, just before the eye's 1.3
     * s delay.
     */
    private AnimAct[] spaSoulArray = new AnimAct[6];
    /**
     * Shared source of each soul's random sideways offset.
     */
    private final Random rand = new Random();

    public EvilEyeAct(SpellLoader spellLoader) {

        /* Глаз */
        spaEye = new AnimAct(spellLoader.getTA("spells/evileye.txt").getRegions(), 22, 46, 106);
        spaEye.setScale(SCALE);
        spaEye.shiftY(3f);
        spaEye.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seEvilEyeFly);
                }

                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                    getListener().onSound(GameRes.SoundType.seEvilEyeBoom);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(EvilEyeAct.this);
                }
            }
        });

        /* Души */
        for (int i = 0; i < spaSoulArray.length; i++) {

            AnimAct soulAct = new AnimAct(spellLoader.getTA("spells/evileye.txt").getRegions(), 26, 0, 46);
            soulAct.setScale(SCALE);
            // Arms the soul's event, whose handler fades the soul out over 0.3 s while it is still
            // running.
            soulAct.setEvent(38);
            soulAct.setListener(new AnimAct.IListener() {
                @Override
                public void onEvent(AnimAct.AnimEvent event) {

                    if (event == AnimAct.AnimEvent.aeBegin) {
                    }

                    if (event == AnimAct.AnimEvent.aeEvent) {
                        soulAct.addAction(
                            Actions.parallel(
                                Actions.fadeOut(.3f)
                            )
                        );
                    }
                }
            });

            spaSoulArray[i] = soulAct;
        }

        addActor(spaEye);
        for (AnimAct actSoul : spaSoulArray) addActor(actSoul);
    }

    @Override
    public void start(float playerX, float playerY, float enemyX, float enemyY) {

        // d1, d2 and d3 are the three phase durations of a soul's path (1.5 s in all); xp is the
        // share of the outward sideways swing done in the first phase.
        final float d1 = 0.4f;
        final float d2 = 0.55f;
        final float d3 = 0.55f;
        final float xp = 0.3f;

        // 0° when the player is below the enemy, otherwise 180°; the cosine of this angle is +1 or
        // -1 and mirrors every x and y offset below.
        final float angle = playerY < enemyY ? 0 : 180f;

        spaEye.setRotation(angle);
        spaEye.setPosition(enemyX, enemyY);
        // The eye waits 1.3 s so it starts after the last soul has been launched.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                /* Глаз вперед проказник */
                spaEye.setEvent(20);
                spaEye.startAnim();
            }
        }, 1.3f);

        for (int i = 0; i < spaSoulArray.length; i++) {

            final AnimAct actSoul = spaSoulArray[i];
            actSoul.setRotation(angle);
            actSoul.setPosition(playerX, playerY);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {

                    // nextInt(450) - 225 gives ox in [-225, 224], the soul's signed sideways
                    // swing.
                    final int maxDist = 450;
                    final float ox = rand.nextInt(maxDist) - (maxDist / 2);

                    // Sideways path: with angle 0 and ox = 100, the soul moves +30 over d1, +70
                    // over d2, then back -80 over d3, ending 20 to the side of where it began.
                    MoveByAction mbax = Actions.moveBy(
                        (float) Math.cos(Math.toRadians(angle)) * ox * xp,
                        0,
                        d1
                    );
                    mbax.setInterpolation(Interpolation.sineIn);

                    MoveByAction mbax2 = Actions.moveBy(
                        (float) Math.cos(Math.toRadians(angle)) * ox * (1f - xp),
                        0,
                        d2
                    );
                    mbax2.setInterpolation(Interpolation.sineOut);

                    MoveByAction mbax3 = Actions.moveBy(
                        (float) Math.cos(Math.toRadians(angle)) * (-ox * .8f),
                        0,
                        d3
                    );
                    mbax3.setInterpolation(Interpolation.sineIn);

                    SequenceAction sa = new SequenceAction(mbax, mbax2, mbax3);


                    // Vertical path: 50 during d1, then 620 more over d2 + d3 at constant speed,
                    // so the sideways and vertical paths end together at 1.5 s.
                    MoveByAction mbay = Actions.moveBy(
                        0,
                        (float) Math.cos(Math.toRadians(angle)) * 50f,
                        d1
                    );
                    mbay.setInterpolation(Interpolation.sineIn);

                    MoveByAction mbay1 = Actions.moveBy(
                        0,
                        (float) Math.cos(Math.toRadians(angle)) * 620f,
                        d2 + d3
                    );
                    mbay1.setInterpolation(Interpolation.linear);

                    SequenceAction sa2 = new SequenceAction(mbay, mbay1);


                    // The tilt follows the swing: for ox = 100 it turns -12.5°, then +12.5°, then
                    // +12.5°, ending 12.5° past its start.
                    RotateByAction rba = Actions.rotateBy(-ox / 8f, d1);
                    rba.setInterpolation(Interpolation.sineOut);

                    RotateByAction rba2 = Actions.rotateBy(ox / 8f, d2);
                    rba2.setInterpolation(Interpolation.sineIn);

                    RotateByAction rba3 = Actions.rotateBy(ox / 8f, d3);
                    rba3.setInterpolation(Interpolation.fade);

                    // fadeIn(0) first restores full alpha, since the previous cast left the soul
                    // faded out by its event handler.
                    SequenceAction sa3 = new SequenceAction(
                        Actions.fadeIn(0),
                        rba,
                        rba2,
                        rba3
                    );

                    // The three sequences are separate actions, so the x motion, y motion and
                    // rotation run at the same time.
                    actSoul.addAction(Actions.parallel(sa));
                    actSoul.addAction(Actions.parallel(sa2));
                    actSoul.addAction(Actions.parallel(sa3));

                    actSoul.startAnim();
                }
            }, .25f * i);
        }
        
        // The idle sound plays at once, while the eye and souls are still waiting on their timers.
        getListener().onSound(GameRes.SoundType.seEvilEyeIdle);
    }
}
