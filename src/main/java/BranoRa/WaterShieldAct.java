/*
 * Runs a water shield through three animations from one atlas: a repeating loop, a block reaction
 * and a destruction. Enabling grows the loop from scale 0 with a bounce, then calls onHit, and the
 * loop's first repetition reports the cast finished. block interrupts the loop with the block
 * animation, whose end restarts the loop from frame 0. Disabling only clears the flag; the loop
 * notices it at its next repetition and switches to the destruction animation, whose end reports
 * the shield finished. The enabled and fFirstLoop flags tie these listeners together.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WaterShieldAct extends CastableAct implements IShieldAct
{
	/** Multiplier to scale the image and make it at a correct size */
	private final static float SCALE = 1.5f;
	private AnimAct spaLoop;
	private AnimAct spaBlock;
	private AnimAct spaDest;
	private boolean enabled;
	private boolean fFirstLoop;
	
	public WaterShieldAct(SpellLoader sl)
	{
		spaLoop = new AnimAct(sl.getTA("spells/watershield.txt").getRegions(), 20, 0, 47);
		spaLoop.setScale(SCALE);
		spaLoop.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if( event == AnimAct.AnimEvent.aeBegin )
					getListener().onSound(GameRes.SoundType.seWaterShieldCast);
				// Checked at every loop boundary, so turning the shield off takes effect only
				// after the current repetition completes.
				if( event == AnimAct.AnimEvent.aeLoop )
				{
					if(fFirstLoop)
					{
						fFirstLoop = false;
						getListener().onShieldCastFinish();
					}
					if(!enabled)
					{
						spaLoop.stopAnim();
						spaDest.startAnim();
					}
				}
			}
		});
		spaBlock = new AnimAct(sl.getTA("spells/watershield.txt").getRegions(), 20, 60, 0);
		spaBlock.setScale(SCALE);
		spaBlock.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if( event == AnimAct.AnimEvent.aeBegin )
					getListener().onSound(GameRes.SoundType.seWaterShieldBlock);
				if( event == AnimAct.AnimEvent.aeEnd )
				{
					spaLoop.startAnim(0);
				}
			}
		});
		spaDest = new AnimAct(sl.getTA("spells/watershield.txt").getRegions(), 20, 48, 60);
		spaDest.setScale(SCALE);
		spaDest.setListener(new AnimAct.IListener()
		{
			@Override
			public void onEvent(AnimAct.AnimEvent event)
			{
				if( event == AnimAct.AnimEvent.aeBegin )
					getListener().onSound(GameRes.SoundType.seWaterShieldDest);
				if( event == AnimAct.AnimEvent.aeEnd )
					getListener().onFinish(WaterShieldAct.this);
			}
		});
		
		addActor(spaLoop);
		addActor(spaBlock);
		addActor(spaDest);
		
		// Starts disabled; nothing plays until setEnabled(true).
		enabled = false;
	}
	
	@Override
	public void setPosition(float x0, float y0, float x1, float y1)
	{
		// Only the first point is used, so all three animations overlap at the shield owner's
		// position.
		spaLoop.setPosition(x0, y0);
		spaBlock.setPosition(x0, y0);
		spaDest.setPosition(x0, y0);
	}
	
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if(enabled)
		{
			spaLoop.setScale(0);
			// The grow runs over 0.8 seconds, after which the custom action calls onHit once;
			// returning true marks it done so the sequence completes.
			spaLoop.addAction(Actions.sequence(Actions.scaleTo(SCALE, SCALE, 0.8f, Interpolation.bounceOut),
					new Action()
					{
						@Override
						public boolean act(float delta)
						{
							getListener().onHit();
							return true;
						}
					}));
			// Set before the loop starts so its first repetition reports the cast finished exactly
			// once per enable.
			fFirstLoop = true;
			spaLoop.startAnim(0);
		}
	}
	
	@Override
	public void block()
	{
		// Stopping the loop while blocking means no loop boundary fires, so a disable during a
		// block is handled only after the block ends and the loop restarts.
		spaLoop.stopAnim();
		spaBlock.startAnim();
	}
}
