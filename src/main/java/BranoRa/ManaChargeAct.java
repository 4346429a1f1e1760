package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class ManaChargeAct extends CastableAct implements ISpellAct
{

    private final static float SCALE = 2.5f;


    private AnimAct aaCast;


    public ManaChargeAct(SpellLoader spellLoader)
    {
     aaCast = new AnimAct(spellLoader.getTA("spells/manacharge.txt").getRegions(),20);
     aaCast.setScale(SCALE);


     aaCast.setListener(new AnimAct.IListener()
     {
         @Override
         public void onEvent(AnimAct.AnimEvent event)
         {
            // The hit result is unused; this spell plays no sound on a hit.
            if(event== AnimAct.AnimEvent.aeEvent)
            {
             getListener().onHit();
            }
            if(event== AnimAct.AnimEvent.aeEnd)
            {
                getListener().onFinish(ManaChargeAct.this);
            }
         }
     });

        addActor(aaCast);

    }


    /**
     * Starts mana charge spell animation at source position
     * @param x0 x at source position
     * @param y0 y at source position
     * @param x1 x at target position
     * @param y1 y at target position
     */
    @Override
    public void start(float x0, float y0, float x1, float y1)
    {

        aaCast.setPosition(x0, y0);

        // The event value is set again before every start. Only the source position is used.
        aaCast.setEvent(52);

        aaCast.startAnim();
        // The sound plays at cast start, whether or not the spell hits.
        getListener().onSound(GameRes.SoundType.seManaChargeBoom);
    }


}
