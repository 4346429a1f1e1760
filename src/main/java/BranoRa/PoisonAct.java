/*
 * Plays a poison projectile that bursts twice near the target. Each start() resets the shared
 * state and starts the flight animation. Its first aeEvent launches the first burst, then re-arms
 * itself to launch the second, using aaBoom to track which burst is next. Each burst asks the
 * listener whether it hit and plays the boom sound only on a hit. The end of the flight reports
 * onFinish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PoisonAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 2f + 2f / 9f;
    private AnimAct aaFly;
    private AnimAct aaBoom1;
    private AnimAct aaBoom2;
    /**
     * The burst the flight will launch next; start() sets it to aaBoom1 and the flight listener
     * moves it to aaBoom2.
     */
    private AnimAct aaBoom;
    private boolean isHit;

    public PoisonAct(SpellLoader spellLoader) {
        aaFly = new AnimAct(spellLoader.getTA("spells/poison.txt").getRegions(), 20, 0, 125);
        aaFly.shiftY(62f);
        aaFly.setScale(SCALE);
        aaFly.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    // An instant fade-in clears any fade-out left on this burst by the previous
                    // cast.
                    aaBoom.addAction(Actions.fadeIn(0f));
                    aaBoom.startAnim();

                    // After the first burst, the flight switches to the second burst and re-arms
                    // its aeEvent for a later point. Once aaBoom is aaBoom2 this branch is
                    // skipped, so only two bursts fire.
                    if (aaBoom == aaBoom1) {
                        aaBoom = aaBoom2;
                        aaFly.setEvent(88);
                    }
                }

                // The spell ends when the flight animation ends, even if a burst is still fading
                // out.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(PoisonAct.this);
                }
            }
        });

        aaBoom1 = new AnimAct(spellLoader.getTA("spells/poison.txt").getRegions(), 20, 126, 135);
        aaBoom1.setScale(SCALE);
        aaBoom1.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    // The listener's answer is kept in isHit; the boom sound plays only when it
                    // reports a hit.
                    isHit = getListener().onHit();
                    if (isHit) {
                        getListener().onSound(GameRes.SoundType.sePoisonBoom);
                    }
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    // The burst holds its last frame, set in start(), then waits 0.4 s and fades
                    // out over 0.6 s.
                    aaBoom1.addAction(Actions.sequence(Actions.delay(0.4f), Actions.fadeOut(0.6f)));
                }
            }
        });

        aaBoom2 = new AnimAct(spellLoader.getTA("spells/poison.txt").getRegions(), 20, 126, 135);
        aaBoom2.setScale(SCALE);
        aaBoom2.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    isHit = getListener().onHit();
                    if (isHit) {
                        getListener().onSound(GameRes.SoundType.sePoisonBoom);
                    }
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    aaBoom2.addAction(Actions.sequence(Actions.delay(0.4f), Actions.fadeOut(0.6f)));
                }
            }
        });

        addActor(aaFly);
        addActor(aaBoom1);
        addActor(aaBoom2);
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

        aaFly.setPosition(srcX, srcY);
        aaFly.setRotation(rotation);
        // Re-arms the first burst trigger, since the previous cast left the flight armed for the
        // second burst.
        aaFly.setEvent(58);

        aaBoom1.setRotation(rotation);
        // The two bursts sit at fixed offsets from the target, (+10, -20) and (+80, -60), so they
        // do not overlap.
        aaBoom1.setPosition(dstX + 10f, dstY - 20f);
        aaBoom1.setEvent(1);
        aaBoom1.stayLastFrame(true);

        aaBoom2.setRotation(rotation);
        aaBoom2.setPosition(dstX + 80f, dstY - 60f);
        aaBoom2.setEvent(1);
        aaBoom2.stayLastFrame(true);

        aaBoom = aaBoom1;

        aaFly.startAnim();
        getListener().onSound(GameRes.SoundType.sePoisonFly);
    }
}
