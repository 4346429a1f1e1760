package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class ManaStealAct extends CastableAct implements ISpellAct
{

    private final static float SCALE = 200f/90f;


    private AnimAct aaFly;


    public ManaStealAct(SpellLoader spellLoader)
    {
     aaFly = new AnimAct(spellLoader.getTA("spells/manasteal.txt").getRegions(),20);
     // Applied once here; start changes only position and rotation.
     aaFly.shiftY(-34);
     aaFly.setScale(SCALE);


     aaFly.setListener(new AnimAct.IListener()
     {
         @Override
         public void onEvent(AnimAct.AnimEvent event)
         {
            if(event== AnimAct.AnimEvent.aeEvent)
            {
             // The hit result is unused; the spell finishes on its end regardless.
             getListener().onHit();
            }
            if(event== AnimAct.AnimEvent.aeEnd)
            {
                getListener().onFinish(ManaStealAct.this);
            }
         }
     });

        addActor(aaFly);

    }


    /**
     * Starts mana steal spell animation at target position
     * @param x0 x at source position
     * @param y0 y at source position
     * @param x1 x at target position
     * @param y1 y at target position
     */
    @Override
    public void start(float x0, float y0, float x1, float y1)
    {
        float angle;
        // Equal y counts as downward and gives 180.
        if(y0 < y1)
        {
            angle = 0f;
        }
        else
        {
            angle = 180f;
        }

        // Plays only at the target; the source position only sets the direction.
        aaFly.setPosition(x1, y1);

        aaFly.setRotation(angle);

        aaFly.setEvent(12);
        aaFly.startAnim();
        // The sound plays at start, independent of the hit.
        getListener().onSound(GameRes.SoundType.seManaStealFly);
    }


}
