/*
 * Plays a two-strike lightning spell: a lightning bolt from the source and an explosion at the
 * target, with two glow images flashing on each strike. When the bolt begins, it asks the listener
 * for a hit, plays the boom sound if onHit returned true, and replays both glow sequences. When
 * the first bolt ends, it schedules a mirrored second strike one second later. secondHit, reset by
 * start, records that the second strike has been scheduled. The explosion's end reports onFinish
 * only once secondHit is set.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public class LightingAct extends CastableAct implements ISpellAct
{

    /**
     * 200/130 ≈ 1.54, applied to the bolt, the explosion and both glows.
     */
    private final static float SCALE = 200f/130f;


    private boolean isHit;
    private AnimAct spaLighting;
    private AnimAct spaExplosion;
    private Image imBigGlow;
    private Image imHeroGlow;
    /**
     * False during the first strike; set when the first bolt ends, so a later bolt end does not
     * schedule a third strike.
     */
    private boolean secondHit;

    public LightingAct(SpellLoader spellLoader)
    {
        // Reused on every strike, so their pooled steps must not go back to the pool when they end.
        for (Action action : saBigGlow.getActions()) action.setPool(null);
        for (Action action : saHeroGlow.getActions()) action.setPool(null);
     spaLighting = new AnimAct(spellLoader.getTA("spells/lighting.txt").getRegions(), 24, 14, 26);
        spaLighting.shiftY(45);
     spaLighting.setListener(new AnimAct.IListener()
     {
         @Override
         public void onEvent(AnimAct.AnimEvent event)
         {
            if(event== AnimAct.AnimEvent.aeBegin)
            {
             isHit = getListener().onHit();
             if(isHit)
             {
                 getListener().onSound(GameRes.SoundType.seLightingBoom);
             }
                // restart() rewinds the shared sequence so it plays from its first step on each
                // strike.
                saBigGlow.restart();
                imBigGlow.addAction(saBigGlow);

                saHeroGlow.restart();
                imHeroGlow.addAction(saHeroGlow);
            }
            if(event== AnimAct.AnimEvent.aeEnd)
            {
                if (secondHit == false)
                {
                 secondHit = true;
                 // second strike, mirrored, after a delay
                 Timer.schedule(new Timer.Task()
                 {
                     @Override
                     public void run()
                     {
                            // The second strike flips the bolt's horizontal scale from −SCALE to
                            // SCALE and the big glow's from SCALE to −SCALE, so it is drawn
                            // mirrored.
                            spaLighting.setScaleX(SCALE);
                            imBigGlow.setScaleX(-SCALE);
                            spaLighting.startAnim();
                            spaExplosion.startAnim();
                     }
                 }, 1f);
                }
            }
         }
     });
        spaExplosion = new AnimAct(spellLoader.getTA("spells/lighting.txt").getRegions(), 24, 1, 12);
        spaExplosion.setEvent(1);
        spaExplosion.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if(event== AnimAct.AnimEvent.aeEnd && secondHit)
                {
                    getListener().onFinish(LightingAct.this);
                }
            }
        });


        // The glows start fully faded and ignore touches; they show only while a strike's sequence
        // runs.
        imBigGlow = new Image(spellLoader.getTAR("spells/lighting.txt", "BigGlow"));
        imBigGlow.setTouchable(Touchable.disabled);
        imBigGlow.setScale(SCALE);
        imBigGlow.setOrigin(Align.center);
        imBigGlow.addAction(Actions.fadeOut(0));

        imHeroGlow = new Image(spellLoader.getTAR("spells/lighting.txt", "HeroGlow"));
        imHeroGlow.setTouchable(Touchable.disabled);
        imHeroGlow.setScale(SCALE);
        imHeroGlow.setOrigin(Align.center);
        imHeroGlow.addAction(Actions.fadeOut(0));

        addActor(spaLighting);
        addActor(spaExplosion);
        addActor(imHeroGlow);
        addActor(imBigGlow);

    }

    /**
     * Field initializers run before the constructor body, so this sequence already exists when the
     * constructor clears its pools. It gives two flashes over 15 + 100 + 5 + 10 + 200 = 330 ms.
     */
    private SequenceAction saBigGlow = new SequenceAction
    (
            Actions.fadeIn(15f/1000),
            Actions.fadeOut(100f/1000),
            Actions.delay(5f/1000),
            Actions.fadeIn(10f/1000),
            Actions.fadeOut(200f/1000)
    );

    /**
     * Gives one flash that holds, lasting 30 + 80 + 10 + 300 + 180 = 600 ms.
     */
    private SequenceAction saHeroGlow = new SequenceAction
            (
                    Actions.fadeIn(30f/1000),
                    Actions.delay(80f/1000),
                    Actions.fadeIn(10f/1000),
                    Actions.delay(300f/1000),
                    Actions.fadeOut(180f/1000)
            );


    /**
     * Starts lighting spell. Strikes and explodes at target, then strikes a second time
     * @param x0 x at source position
     * @param y0 y at source position
     * @param x1 x at target position
     * @param y1 y at target position
     */
    @Override
    public void start(float x0, float y0, float x1, float y1)
    {
     secondHit = false;
        float angle;
        if(y0 < y1)
        {
            angle = 0f;
        }
        else
        {
            angle = 180f;
        }

        spaLighting.setRotation(angle);
        spaLighting.setPosition(x0, y0);

        // The first strike is mirrored horizontally; the second strike reverses this.
        spaLighting.setScaleX(-SCALE);
        spaLighting.setScaleY(SCALE);


        spaExplosion.setRotation(angle);
        spaExplosion.setPosition(x1, y1);
        spaExplosion.setScale(SCALE);


        imBigGlow.setRotation(angle);
        // Offsets the glow by half its growth from scaling. With width 130 the scaled width is
        // 200, so x = (200 − 130)/2 = 35; y is fixed at 224.
        imBigGlow.setPosition((imBigGlow.getWidth()*SCALE-imBigGlow.getWidth())/2f,224);
        imBigGlow.setScaleX(SCALE);


        // Centres the glow on the source, then moves it 30 against the cast direction: angle 0
        // gives cos 1 and 30 below, angle 180 gives 30 above.
        imHeroGlow.setPosition(x0-imHeroGlow.getWidth()/2, y0-imHeroGlow.getHeight()/2-MathUtils.cos(angle*MathUtils.degreesToRadians)*30);


        spaLighting.startAnim();
        spaExplosion.startAnim();

        // This sound plays once per cast, not again on the second strike.
        getListener().onSound(GameRes.SoundType.seThunderFly);
    }


}
