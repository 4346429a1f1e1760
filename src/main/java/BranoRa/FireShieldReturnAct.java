/*
 * Plays the fire shield's return strike: a cast animation at the source, then a boom at the
 * target. When the cast begins it asks the listener for the shield damage sound. When the cast
 * ends it starts the boom. When the boom begins it asks the listener for a hit and plays the boom
 * sound only if onHit returned true. Both animations come from the one atlas file and are added as
 * children of this group.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

/**
 *          Returns damage
 */
public class FireShieldReturnAct extends CastableAct implements ISpellAct
{

    private final static float SCALE = 1.6f;
    private final AnimAct aaCast;
    private final AnimAct aaBoom;


    public FireShieldReturnAct(SpellLoader spellLoader)
    {
     aaCast = new AnimAct(spellLoader.getTA("spells/fireshield_return.txt").getRegions(),20,0,17);
     // The cast is drawn 1.3 times larger than the boom: 1.6 × 1.3 = 2.08.
     aaCast.setScale(SCALE*1.3f);
     aaCast.setListener(new AnimAct.IListener()
     {
         @Override
         public void onEvent(AnimAct.AnimEvent event)
         {
            if(event==AnimAct.AnimEvent.aeBegin)
            {
                getListener().onSound(GameRes.SoundType.seFireShieldDmg);
            }
            if(event==AnimAct.AnimEvent.aeEnd)
            {
             // aaBoom is read only when this event fires, and the constructor has assigned it by
             // then.
             aaBoom.startAnim();
            }
         }
     });

      aaBoom = new AnimAct(spellLoader.getTA("spells/fireshield_return.txt").getRegions(),24,18,0);
        aaBoom.setScale(SCALE);
        aaBoom.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if(event==AnimAct.AnimEvent.aeBegin)
                {
                    boolean isHit = getListener().onHit();
                    if (isHit)
                    {
                        getListener().onSound(GameRes.SoundType.seBoom);
                    }
                }
            }
        });


        addActor(aaCast);
        addActor(aaBoom);

    }


    /**
     * Starts the spell. Starts cast animation first, then explosion at target
     * @param x0 x at source position
     * @param y0 y at source position
     * @param x1 x at target position
     * @param y1 y at target position
     */
    @Override
    public void start(float x0, float y0, float x1, float y1)
    {
        float angle;
        if(y0 < y1)
        {
            angle = 0f;
        }
        else
        {
            angle = 180f;
        }

        aaCast.setRotation(angle);
        // The cast is moved 0.7 of its own height toward the target. With height 100, angle 0
        // gives cos 1 and y0 + 70; angle 180 gives cos −1 and y0 − 70.
        aaCast.setPosition(x0, y0+ (float) Math.cos(Math.toRadians(angle))*aaCast.getHeight()*0.7f);

        aaBoom.setPosition(x1, y1);


        aaCast.startAnim();
    }


}
