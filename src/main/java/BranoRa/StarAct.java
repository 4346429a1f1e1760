/*
 * Plays a star projectile that flies from the caster to the target and then bursts. start resets
 * the hit flag, aims the fly animation, places it at the source and the burst at the target. When
 * the fly animation reaches its event, the listener is asked whether the spell hit and the burst
 * starts. The burst sounds only on a hit and reports the cast finished when it ends.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class StarAct extends CastableAct implements ISpellAct
{
	private AnimAct aaFly;
	private AnimAct aaBoom;
	private boolean isHit;
	
	public StarAct(SpellLoader sl)
	{
		aaFly = new AnimAct(sl.getTA("spells/star.txt").getRegions(), 20, 0, 53);
		aaFly.shiftY(32);
		aaFly.setScale(3.2f);
		aaFly.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if(event == AnimAct.AnimEvent.aeBegin)
					getListener().onSound(GameRes.SoundType.steEnergyStarFly);
				if(event == AnimAct.AnimEvent.aeEvent)
				{
					// The hit result is stored before the burst starts, so the burst's begin check
					// reads this cast's outcome.
					isHit = getListener().onHit();
					aaBoom.startAnim();
				}
			}
		});
		aaBoom = new AnimAct(sl.getTA("spells/star.txt").getRegions(), 20, 54, 0);
		aaBoom.setScale(3.0f);
		aaBoom.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if(event == AnimAct.AnimEvent.aeBegin && isHit)
					getListener().onSound(GameRes.SoundType.seStarBoom);
				if(event == AnimAct.AnimEvent.aeEnd)
				{
					getListener().onFinish(StarAct.this);
				}
			}
		});
		
		addActor(aaFly);
		addActor(aaBoom);
	}
	
	@Override
	public void start(float x0, float y0, float x1, float y1)
	{
		// Cleared on every start so a hit from an earlier cast cannot trigger the burst sound.
		isHit = false;
		// Points the star up (0) when the target is above the source and flips it (180) otherwise.
		float rotation = (y0 < y1) ? 0 : 180;
		aaFly.setRotation(rotation);
		aaFly.setPosition(x0, y0);
		aaBoom.setPosition(x1, y1);
		aaFly.setEvent(36);
		aaFly.startAnim();
	}
}
