package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class HealAct extends CastableAct implements ISpellAct
{


    private boolean isHit;
    private AnimAct aaCast;


    public HealAct(SpellLoader spellLoader)
    {
     aaCast = new AnimAct(spellLoader.getTA("spells/heal.txt").getRegions(), 20);
     aaCast.setScale(1);


     aaCast.setListener(new AnimAct.IListener()
     {
         @Override
         public void onEvent(AnimAct.AnimEvent event)
         {
            // The hit result is not used; the heal sound always plays on the event.
            if(event== AnimAct.AnimEvent.aeEvent)
            {
                getListener().onHit();
                getListener().onSound(GameRes.SoundType.seHealBoom);
            }
            if(event== AnimAct.AnimEvent.aeEnd)
            {
                getListener().onFinish(HealAct.this);
            }
         }
     });

        addActor(aaCast);

    }


    /**
     * Starts heal spell animation at source position
     * @param x0 x at source position
     * @param y0 y at source position
     * @param x1 x at target position
     * @param y1 y at target position
     */
    @Override
    public void start(float x0, float y0, float x1, float y1)
    {

        aaCast.setPosition(x0, y0);

        // The event value is set again before every start. The target position is not used.
        aaCast.setEvent(10);

        aaCast.startAnim();
    }
}
