/*
 * Schedules libGDX Timer tasks back to back. Each added task runs at the sum of the durations
 * added before it, counted in milliseconds and passed to Timer in seconds.
 */
package Utils;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

public class TaskSequence
{
    private long time;
    private List<Timer.Task> tasks = new ArrayList<Timer.Task>();

    public TaskSequence(){
        clear();
    }

    /**
     * Cancels tasks still pending and resets the offset to zero, so the next added task runs at
     * once.
     */
    public void clear(){
        time = 0;
        for(Timer.Task task : tasks){
            if (task.isScheduled()) task.cancel();
        }
        tasks.clear();
    }

    public Timer.Task addTask(Timer.Task task, long duration){
        // Example: add(a, 500).add(b, 300) runs a now and b after 0.5 s, and a further task would
        // start at 0.8 s; delays count from each add call.
        Timer.Task timerTask = Timer.schedule(task, time/1000F);
        tasks.add(timerTask);
        time += duration;
        return timerTask;
    }

    public TaskSequence add(Timer.Task task, long duration){
        addTask(task, duration);
        return this;
    }

}
