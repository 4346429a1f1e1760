/*
 * Draws a nature shield: a cast animation, then a looping aura that grows up to four decorative
 * flowers in a ring around the caster, then a teardown animation. Control is driven by AnimAct
 * listener callbacks: setEnabled(true) starts the cast, the cast's end starts the loop, and each
 * loop cycle either starts one idle flower or, once the shield is disabled, switches to the
 * teardown. The teardown fades out any live flowers and reports onFinish. block() plays a one-off
 * block animation, at most once per cast. The flowers share the outer enabled flag only through
 * the loop listener, which decides when they spawn.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NatureShieldAct extends CastableAct implements IShieldAct {
    private final static float SCALE = 2.173913f;
    private List<Flower> flowerList;
    /**
     * Shield state read by the loop listener: while true each loop cycle may spawn a flower; once
     * false, the next loop cycle starts the teardown.
     */
    private boolean enabled;
    /**
     * Limits the block animation and sound to one play per cast; only setEnabled(true) clears it.
     */
    private boolean isBlock;
    private AnimAct spaCast;
    private AnimAct spaLoop;
    private AnimAct spaDest;
    private AnimAct spaBlock;

    public NatureShieldAct(final SpellLoader spellLoader) {
        // The four flowers are built once here and reused on every cast; a flower is free again
        // only after its teardown animation ends.
        flowerList = new ArrayList<>(5);
        for (int f = 0; f < 4; f++) {
            final Flower flower = new Flower(spellLoader);
            flowerList.add(flower);
        }

        spaCast = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 30, 52, 123);
        spaCast.setScale(SCALE);
        spaCast.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seNatureShieldCast);
                }

                // The end of the cast hands over to the loop from frame 0 and then reports the hit
                // and the finished cast, in that order.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    spaLoop.startAnim(0);
                    getListener().onHit();
                    getListener().onShieldCastFinish();
                }
            }
        });

        spaLoop = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 30, 124, 171);
        spaLoop.setScale(SCALE);
        spaLoop.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                // One action per loop cycle, so flowers appear one at a time, each a full loop
                // cycle after the last.
                if (event == AnimAct.AnimEvent.aeLoop) {
                    if (enabled) {
                        for (final Flower flower : flowerList) {
                            // Picks the first flower that is neither live nor still fading out; if
                            // all four are busy, this cycle adds none.
                            if (!flower.enabled && !flower.destroying) {
                                flower.start();
                                break;
                            }
                        }
                    } else {
                        // Disabling the shield takes effect here, at the next loop cycle, not
                        // inside setEnabled.
                        spaLoop.stopAnim();
                        spaDest.startAnim();
                    }
                }
            }
        });

        spaDest = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 30, 52, 123, true);
        spaDest.setScale(SCALE);
        spaDest.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeBegin) {
                    for (final Flower flower : flowerList) {
                        // Only flowers still standing are torn down; flowers already fading out
                        // finish their own teardown.
                        if (flower.enabled && !flower.destroying) {
                            flower.getSpaFlowerLoop().stopAnim();
                            flower.getSpaFlowerDest().startAnim();
                            // All three of the flower's animations fade over one second, so the
                            // flower vanishes whatever frame it was on; Flower.start fades them
                            // back in.
                            flower.getSpaFlowerDest().addAction(Actions.fadeOut(1f));
                            flower.getSpaFlowerLoop().addAction(Actions.fadeOut(1f));
                            flower.getSpaFlowerCast().addAction(Actions.fadeOut(1f));

                        }
                    }

                    getListener().onSound(GameRes.SoundType.seNatureShieldCast);
                }

                // The owner is told the shield is finished only after the teardown animation has
                // fully played.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(NatureShieldAct.this);
                }
            }
        });

        spaBlock = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 30, 172, 0);
        spaBlock.setScale(SCALE);
        spaBlock.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seNatureShieldBlock);
                }
            }
        });
        addActor(spaCast);
        addActor(spaLoop);
        addActor(spaBlock);
        addActor(spaDest);

        for (final Flower flower : flowerList) {
            addActor((Actor) flower);
        }
        enabled = false;
    }

    @Override
    public void setPosition(float srcX, float srcY, float dstX, float dstY) {
        spaCast.setPosition(srcX, srcY);
        spaLoop.setPosition(srcX, srcY);
        spaBlock.setPosition(srcX, srcY);
        spaDest.setPosition(srcX, srcY);

        for (final Flower flower : flowerList) {
            flower.setPosition(srcX, srcY);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Passing false only clears the flag; the running loop notices it at its next aeLoop and
        // starts the teardown.
        if (enabled) {
            spaCast.startAnim();
            isBlock = false;
        }
    }

    @Override
    public void block() {
        // Repeated hits during one cast play the block animation just once.
        if (!isBlock) {
            isBlock = true;
            spaBlock.startAnim();
        }
    }

    /**
     * One flower decoration: a grow animation, a one-frame hold and a wither animation sharing one
     * random spot, size and angle. The enabled and destroying flags tell the shield loop whether
     * this flower can be started again.
     */
    private class Flower extends Group {
        private final AnimAct spaFlowerCast;
        private final AnimAct spaFlowerLoop;
        private final AnimAct spaFlowerDest;
        private List<Group> flowerGroupList = new ArrayList<>();
        private boolean enabled = false;
        private boolean destroying = false;
        private final Random rand = new Random();

        public Flower(final SpellLoader spellLoader)  {
            spaFlowerCast = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 24, 0, 25);
            spaFlowerLoop = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 1, 25, 25);
            spaFlowerDest = new AnimAct(spellLoader.getTA("spells/natureshield.txt").getRegions(), 24, 0, 25, true);

            spaFlowerCast.setListener(new AnimAct.IListener() {
                public void onEvent(AnimAct.AnimEvent event) {
                    // Once withering has begun, the end of the grow animation must not restart the
                    // hold.
                    if (!destroying) {
                        if (event == AnimAct.AnimEvent.aeEnd) {
                            spaFlowerLoop.startAnim(0);
                        }
                    }
                }
            });

            spaFlowerLoop.setListener(new AnimAct.IListener() {
                public void onEvent(AnimAct.AnimEvent event) {
                    if (event == AnimAct.AnimEvent.aeLoop) {
                        // Withers a flower whose hold is still running while it is not marked
                        // live, setting destroying first so this runs only once.
                        if (!enabled && !destroying) {
                            destroying = true;
                            spaFlowerLoop.stopAnim();
                            spaFlowerDest.startAnim();
                        }
                    }
                }
            });

            // Arms the wither's aeEvent, which fades the wither to transparent over half a second
            // while the animation keeps playing.
            spaFlowerDest.setEvent(10);
            spaFlowerDest.setListener(new AnimAct.IListener() {
                public void onEvent(AnimAct.AnimEvent event) {
                    if (event == AnimAct.AnimEvent.aeBegin) {
                        destroying = true;
                    } else if (event == AnimAct.AnimEvent.aeEnd) {
                        // Clearing both flags here frees the flower for the shield loop to start
                        // again.
                        enabled = false;
                        destroying = false;
                    } else if (event == AnimAct.AnimEvent.aeEvent) {
                        spaFlowerDest.addAction(Actions.alpha(0f, 0.5f));
                    }
                }
            });
            addActor(spaFlowerCast);
            addActor(spaFlowerLoop);
            addActor(spaFlowerDest);
        }

        public AnimAct getSpaFlowerCast() {
            return spaFlowerCast;
        }

        public AnimAct getSpaFlowerLoop() {
            return spaFlowerLoop;
        }

        public AnimAct getSpaFlowerDest() {
            return spaFlowerDest;
        }

        /**
         * Marks the flower live, places it at a random spot on a ring around the shield, grows it,
         * and schedules its wither four seconds later.
         */
        public void start() {
            enabled = true;
            destroying = false;

            // The radius is 120 to 159 units. Since atan2 gets the sine term first, the angle
            // equals the direction in degrees: a direction of PI/2 gives posX = rad, posY = 0 and
            // an angle of 90.
            float dir = rand.nextFloat() * MathUtils.PI2;
            float rad = 120 + rand.nextInt(40);
            float posX = MathUtils.sin(dir) * rad;
            float posY = MathUtils.cos(dir) * rad;
            float angle = MathUtils.atan2(posX, posY) * MathUtils.radiansToDegrees;
            // Each flower's size is between 0.3 and about 0.63 times the shield scale.
            float scale = 0.3f + rand.nextFloat() / 3f;

            spaFlowerCast.setPosition(posX, posY);
            spaFlowerCast.setRotation(angle);
            spaFlowerCast.setScale(SCALE * scale);

            spaFlowerLoop.setPosition(posX, posY);
            spaFlowerLoop.setRotation(angle);
            spaFlowerLoop.setScale(SCALE * scale);

            spaFlowerDest.setPosition(posX, posY);
            spaFlowerDest.setRotation(angle);
            spaFlowerDest.setScale(SCALE * scale);

            // Fades all three animations back in, undoing the fade-outs left by an earlier
            // teardown, so a reused flower is visible again.
            spaFlowerCast.addAction(Actions.alpha(1f, 1f));
            spaFlowerLoop.addAction(Actions.alpha(1f, 1f));
            spaFlowerDest.addAction(Actions.alpha(1f, 1f));

            spaFlowerCast.startAnim();

            // After four seconds the flower withers unless it is already withering or no longer
            // live.
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    if (!destroying && enabled) {
                        spaFlowerLoop.stopAnim();
                        spaFlowerDest.startAnim();
                    }
                }
            }, 4);
        }
    }
}
