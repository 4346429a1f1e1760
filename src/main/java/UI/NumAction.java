/*
 * Tweens a Label's text as a whole number from begNum to endNum. If either bound is null, the last
 * computed number is shown again; reset clears both bounds.
 */
package UI;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class NumAction extends TemporalAction
{
	private int num;
	private Integer begNum;
	private Integer endNum;
	@Override
	protected void update(float percent)
	{
		if(begNum != null && endNum != null)
			num = begNum + Math.round((endNum - begNum) * percent);
		if(target instanceof Label)
			((Label)target).setText(String.valueOf(num));
	}
	
	@Override
	public void reset()
	{
		super.reset();
		begNum = null;
		endNum = null;
	}
	
	public void setNum(Integer begNum, Integer endNum)
	{
		this.begNum = begNum;
		this.endNum = endNum;
	}
}
