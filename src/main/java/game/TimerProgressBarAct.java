/*
 * Fills a progress bar over a timeout given in milliseconds and then calls IChange.onTimeOut.
 * start resets the state and shows the bar, and act updates the bar each frame. When the time runs
 * out, act calls finish and flags the timeout, which the next act call reports.
 */
package game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class TimerProgressBarAct extends ProgressBarAct {

    public interface IChange {
        void onTimeOut();
    }
    private volatile boolean animate;
    private volatile float elapsed;
    private volatile boolean isTimeout;
    /**
     * Kept in milliseconds, so elapsed seconds are multiplied by 1000 before comparing.
     */
    private int timeOut;
    private IChange iChange;

    public void setChange(IChange iChange) {
        this.iChange = iChange;
    }

    public TimerProgressBarAct(TextureAtlas.AtlasRegion texBkg, TextureAtlas.AtlasRegion texFill, float shiftX, float shiftY) {
        super(texBkg, texFill, shiftX, shiftY);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    public void start(int timeOut) {
        this.timeOut = timeOut;
        elapsed = 0;
        isTimeout = false;
        animate = true;
        setVisible(true);
    }

    /**
     * Also clears a pending timeout, so an external finish before the next act means onTimeOut is
     * never called.
     */
    public void finish() {
        animate = false;
        isTimeout = false;
        elapsed = 0;
        setVisible(false);
    }

    public boolean isWorked() {
        return animate;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // the timeout is reported one frame after the bar has finished
        if (isTimeout && iChange != null) {
            isTimeout = false;
            iChange.onTimeOut();
        }

        if (animate) {
            // Progress uses elapsed before this frame's delta is added; with timeOut 2000 and
            // elapsed 0.5 it is set to 25.
            setProgress(Math.round((elapsed * 1000.0f / timeOut) * 100.0f));
            elapsed += delta;

            if (elapsed * 1000.0f > timeOut) {
                // finish resets isTimeout, so the flag must be set after the call, or the timeout
                // would be lost.
                finish();
                isTimeout = true;
            }
        }
    }
}
