/*
 * Plays a queue of hits as timed animation steps and then signals the end of the run. update polls
 * one hit per step of STEP_DUR seconds and passes it to the listener's onAnim, and after the queue
 * empties it calls onFinish one step later. The listener must be set before the first step runs.
 */
package Controllers;

import Common.Spells.Hit;

import com.badlogic.gdx.utils.Timer;

import java.util.Queue;

public class HitsUpdater {

    public interface IListener {
        void onAnim(boolean side, Hit hit);
        void onFinish();
    }

    private static final float STEP_DUR = 0.8f;
    private IListener listener = null;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void update(final Queue<Hit> qHit, final boolean side) {
        int count = qHit.size();

        // The first run is at delay 0, and repeats max(0, count - 1) more times, one per hit. For
        // example, 3 hits animate at 0, 0.8 and 1.6 seconds and finish at 2.4. An empty queue
        // still runs once and only finishes at 0.8.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Hit hit = qHit.poll();

                if (hit != null) {
                    listener.onAnim(side, hit);
                }

                if (qHit.size() == 0) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    }, STEP_DUR);
                }
            }
        }, 0, STEP_DUR, Math.max(0, count - 1));
    }
}
