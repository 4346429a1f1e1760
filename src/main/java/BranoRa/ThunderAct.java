/*
 * Plays a thunder strike on the target that hits twice. start places the single animation at the
 * target, sets the counter to 2, arms the first event and plays two start sounds. Each event asks
 * the listener whether the strike hit, plays the boom sound on a hit, and re-arms the event while
 * strikes remain. The animation's end reports the cast finished.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class ThunderAct extends CastableAct implements ISpellAct
{
	/** Multiplier to scale the image and make it at a correct size */
	private final static float SCALE = 2.12765957446808510638f;
	private int strikeCounter;
	private AnimAct aaCast;
	
	public ThunderAct(SpellLoader sl)
	{
		aaCast = new AnimAct(sl.getTA("spells/thunder.txt").getRegions(), 20);
		aaCast.shiftY(14);
		aaCast.setScale(SCALE);
		aaCast.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if( event == AnimAct.AnimEvent.aeEvent )
				{
					if( getListener().onHit() )
						getListener().onSound(GameRes.SoundType.seThunderBoom);
					// Trace: at the first event the counter is 2, so the next event is armed and
					// the counter drops to 1; at the second the counter is 1, nothing is re-armed,
					// and it drops to 0.
					if( strikeCounter > 1 )
						aaCast.setEvent(68);
					--strikeCounter;
				}
				if( event == AnimAct.AnimEvent.aeEnd )
				{
					getListener().onFinish(ThunderAct.this);
				}
			}
		});
		addActor(aaCast);
	}
	
	@Override
	public void start(float x0, float y0, float x1, float y1)
	{
		aaCast.setPosition(x1, y1);
		// Reset on every start so each cast gets its two strikes.
		strikeCounter = 2;
		aaCast.setEvent(51);
		aaCast.startAnim();
		getListener().onSound(GameRes.SoundType.seThunderIdle);
		getListener().onSound(GameRes.SoundType.seThunderFly);
	}
}
