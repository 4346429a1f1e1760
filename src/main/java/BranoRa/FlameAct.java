/*
 * Plays a multi-strike fire spell: a casting animation and a hero glow at the source, and at the
 * target repeated explosions, each followed by a ring of fireballs. strikeCounter is set through
 * setStrikeCount before start and is shared by all the listeners. Each explosion takes one from
 * it, and the source loop and glow loop switch to their finish once it reaches zero. Explosions
 * alternate between two explosion-and-ring pairs, so the first fireball of one ring starts the
 * other pair's explosion while its own ring is still playing. The end of aaFinish reports onFinish
 * to the listener set through setListener.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.MathUtils;

public class FlameAct extends CastableAct implements ISpellMultipleStrikeAct
{

    private final static float SCALE = 2;
    /**
     * Sets the size of both rings and their angle step: with 12, fireballs sit 360/12 = 30 degrees
     * apart.
     */
    private int FIREBALLS_COUNT = 12;
    private AnimAct aaStart;
    private AnimAct aaLoop;
    private AnimAct aaFinish;
    private AnimAct aaHeroGlowStart;
    private AnimAct aaHeroGlowLoop;
    private AnimAct aaHeroGlowFinish;
    /**
     * Strikes still to be shown; the listeners take one from it per explosion and compare it with
     * zero.
     */
    private int strikeCounter;
    /**
     * Kept by setListener; every listener in this class reads this field rather than
     * getListener().
     */
    private ISpellCallback listener;
    private AnimAct aaExplosion1;
    private AnimAct aaExplosion2;
    private AnimAct aaBoom;

    public FlameAct(SpellLoader spellLoader)
    {
        aaExplosion1 = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 0, 79);
        aaExplosion1.setScale(SCALE);
        // Sets when this explosion fires aeEvent to launch its ring; it is set again each time the
        // explosion is restarted.
        aaExplosion1.setEvent(10);
        aaExplosion1.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                    // Each explosion asks for a hit when it begins; the fireball sound plays only
                    // if onHit returned true.
                    boolean isHit = listener.onHit();
                    if (isHit)
                    {
                        listener.onSound(GameRes.SoundType.seFireballBoom);
                    }
                }
                if (event.equals(AnimAct.AnimEvent.aeEvent))
                {
                    // Starts every fireball of the first ring; setEvent(15) is reapplied so each
                    // fireball fires aeEvent at the same point on every replay.
                    for (AnimAct act: actors1)
                    {
                        act.setEvent(15);
                        act.startAnim();
                    }
                }
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                }
            }
        });
        aaExplosion2 = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 0, 79);
        aaExplosion2.setScale(SCALE);
        aaExplosion2.setEvent(10);
        aaExplosion2.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                    boolean isHit = listener.onHit();
                    if (isHit)
                    {
                        listener.onSound(GameRes.SoundType.seFireballBoom);
                    }
                }
                if (event.equals(AnimAct.AnimEvent.aeEvent))
                {
                    // Same as the first explosion, but launches the second ring.
                    for (AnimAct act: actors2)
                    {
                        act.setEvent(15);
                        act.startAnim();
                    }
                }
            }
        });

        actors1 = new AnimAct[FIREBALLS_COUNT];
        for(int i=0; i<FIREBALLS_COUNT; i++)
        {
            actors1[i] = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 80, 114);

            // Fireball i sits (i+1)×30 degrees clockwise from straight up, at radius 160. For i =
            // 0 the angle is 30, giving x = 0.5 × 160 = 80 and y = 0.866 × 160 ≈ 138.6. For i = 11
            // the angle is 360, giving (0, 160).
            float fireballAng = (i+1)*360f/FIREBALLS_COUNT;
            float radius = 160;
            actors1[i].setOrigin(0,1);
            actors1[i].setEvent(15);
            // These offsets are relative to the group; start() places the ring around the target.
            actors1[i].setPosition(MathUtils.sin(fireballAng*MathUtils.degreesToRadians)*radius, MathUtils.cos(fireballAng*MathUtils.degreesToRadians)*radius);
            // The rotation is the negated ring angle, so each fireball turns with its place on the
            // ring.
            actors1[i].setRotation(-fireballAng);
            actors1[i].setScale(SCALE);

        }

        // Only the first fireball has a listener, so each ring triggers at most one follow-up
        // explosion, not twelve.
        actors1[0].setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                }
                if (event.equals( AnimAct.AnimEvent.aeEvent))
                {
                    // This guard stops the chain when strikes run out. With count 3, the end of
                    // aaStart takes it to 2, this ring to 1 and the second ring to 0. The next
                    // first-ring event then does nothing, giving three explosions and three onHit
                    // calls.
                    if (strikeCounter > 0)
                    {
                        strikeCounter--;
                        aaExplosion2.setEvent(10);
                        aaExplosion2.startAnim();
                    }
                }
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                }
            }
        });



        actors2 = new AnimAct[FIREBALLS_COUNT];
        for(int i=0; i<FIREBALLS_COUNT; i++)
        {
            actors2[i] = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 80, 114);

            float fireballAng = (i+1)*360f/FIREBALLS_COUNT;
            float radius = 160;
            actors2[i].setOrigin(0,1);
            actors2[i].setEvent(15);
            actors2[i].setPosition(MathUtils.sin(fireballAng*MathUtils.degreesToRadians)*radius, MathUtils.cos(fireballAng*MathUtils.degreesToRadians)*radius);
            actors2[i].setRotation(-fireballAng);
            actors2[i].setScale(SCALE);

        }

        actors2[0].setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                }
                if (event.equals( AnimAct.AnimEvent.aeEvent))
                {
                    // Mirrors the first ring's listener: the second ring restarts the first
                    // explosion, so the two pairs keep alternating.
                    if (strikeCounter > 0)
                    {
                        strikeCounter--;
                        aaExplosion1.setEvent(10);
                        aaExplosion1.startAnim();
                    }
                }
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                }
            }
        });



        aaStart = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 115, 135);
        // The three source animations share this shift and scale, and in start() the same rotation
        // and position, so each replaces the last in the same place.
        aaStart.shiftY(52f);
        aaStart.setScale(SCALE);

        aaStart.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                    // The first strike is taken here, when the cast-in ends, at the same moment
                    // the loop starts.
                    aaLoop.startAnim(0);
                    strikeCounter--;
                    aaExplosion1.setEvent(10);
                    aaExplosion1.startAnim();
                }

            }
        });
        aaLoop = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 136, 160);
        aaLoop.shiftY(52f);
        aaLoop.setScale(SCALE);

        aaLoop.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeLoop)
                {
                    // The counter is checked only on loop events, so the switch to aaFinish
                    // happens at the first loop event after the counter reaches zero.
                    if (strikeCounter == 0)
                    {
                        aaLoop.stopAnim();
                        aaFinish.startAnim();
                    }
                }

            }
        });
        aaFinish = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 161, 196);
        aaFinish.shiftY(52f);
        aaFinish.setScale(SCALE);
        aaFinish.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                    // Completion follows the end of the source finish animation, not the end of
                    // the explosions or rings.
                    listener.onFinish(FlameAct.this);
                }
            }
        });

        aaHeroGlowStart = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 197, 218);
        aaHeroGlowStart.setScale(SCALE);
        aaHeroGlowStart.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                }
                if (event == AnimAct.AnimEvent.aeEvent)
                {
                }
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                    // The hero glow follows the same start, loop and finish pattern as the cast,
                    // and stops on the same zero counter.
                    aaHeroGlowLoop.startAnim(0);
                }
            }
        });

        aaHeroGlowLoop = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 219, 242);
        aaHeroGlowLoop.setScale(SCALE);

        aaHeroGlowLoop.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                }
                if (event == AnimAct.AnimEvent.aeEvent)
                {
                }
                if (event == AnimAct.AnimEvent.aeLoop)
                {
                    if (strikeCounter == 0)
                    {
                        aaHeroGlowLoop.stopAnim();
                        aaHeroGlowFinish.startAnim();
                    }
                }
            }
        });

        aaHeroGlowFinish = new AnimAct(spellLoader.getTA("spells/flame.txt").getRegions(), 24, 243, 267);
        aaHeroGlowFinish.setScale(SCALE);

        aaHeroGlowFinish.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeBegin)
                {
                }
                if (event == AnimAct.AnimEvent.aeEvent)
                {
                }
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                }
            }
        });

        // Children are drawn in the order they are added: source animations, then hero glow, then
        // each explosion followed by its ring, so later ones are drawn on top.
        addActor(aaStart);
        addActor(aaLoop);
        addActor(aaFinish);

        addActor(aaHeroGlowStart);
        addActor(aaHeroGlowLoop);
        addActor(aaHeroGlowFinish);

        addActor(aaExplosion1);
        for (AnimAct act: actors1)
        {
            addActor(act);
        }
        addActor(aaExplosion2);
        for (AnimAct act: actors2)
        {
            addActor(act);
        }
    }

    /**
     * The two fireball rings, each holding FIREBALLS_COUNT fireballs built in the constructor.
     */
    private AnimAct[] actors1;
    private AnimAct[] actors2;

    @Override
    public void setStrikeCount(int count)
    {
        // Must be called before start(), because the listeners read and decrement this counter
        // while the spell plays.
        this.strikeCounter = count;
    }

    @Override
    public void setListener(ISpellCallback listener)
    {
        // Stored in this class's own field, which every listener here reads.
        this.listener = listener;
    }

    @Override
    public void start(float x0, float y0, float x1, float y1)
    {
        float ang;
        // A target above the source (y0 < y1) gives angle 0; any other case, including equal y,
        // gives 180.
        if(y0 < y1)
        {
            ang = 0f;
        }
        else
        {
            ang = 180f;
        }

        aaStart.setPosition(x0, y0);
        aaStart.setRotation(ang);
        aaLoop.setRotation(ang);
        aaLoop.setPosition(x0, y0);
        aaFinish.setRotation(ang);
        aaFinish.setPosition(x0, y0);
        aaHeroGlowStart.setPosition(x0, y0);
        aaHeroGlowLoop.setPosition(x0, y0);
        aaHeroGlowFinish.setPosition(x0, y0);

        // Both explosions sit on the target; the rings are laid out around it below.
        aaExplosion1.setPosition(x1, y1);
        aaExplosion2.setPosition(x1, y1);

        for(int i=0; i<actors1.length; i++)
        {
            float fireballAng = (i+1)*360f/FIREBALLS_COUNT;
            float radius = 160;
            // Uses the same ring layout as the constructor, offset by the target. For a target at
            // (300, 500), fireball 0 lands at (380, 638.6).
            actors1[i].setPosition(MathUtils.sin(fireballAng*MathUtils.degreesToRadians)*radius+x1, MathUtils.cos(fireballAng*MathUtils.degreesToRadians)*radius+y1);
        }
        for(int i=0; i<actors2.length; i++)
        {
            float fireballAng = (i+1)*360f/FIREBALLS_COUNT;
            float radius = 160;
            actors2[i].setPosition(MathUtils.sin(fireballAng*MathUtils.degreesToRadians)*radius+x1, MathUtils.cos(fireballAng*MathUtils.degreesToRadians)*radius+y1);
        }



        // Both source chains start together; the strikes begin only when aaStart ends.
        aaHeroGlowStart.startAnim();
        aaStart.startAnim();
    }


}
