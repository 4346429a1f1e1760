/*
 * Tweens a ProgressImage's percent from its current value to the value set by setEndValue; targets
 * of any other type are left unchanged.
 */
package UI;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class AnimateProgress extends TemporalAction {
	private float startValue, deltaValue, endValue;
	
	
	public void setEndValue (float endValue) {
		this.endValue = endValue;
	}
	
	protected void begin () {
		if (target instanceof ProgressImage) {
			startValue = ((ProgressImage)target).getPercent();
			// Example: from 0.2 toward 0.8 the delta is 0.6, so halfway (percent 0.5) gives 0.5.
			deltaValue = endValue - ((ProgressImage)target).getPercent();
		}
	}
	
	protected void update (float percent) {
		if (target instanceof ProgressImage) {
			((ProgressImage)target).setPercent(startValue + deltaValue * percent);
		}
	}
}
