/*
 * Detects a hand "throw" gesture from accelerometer samples and reports it to an optional
 * IListener, with the milliseconds elapsed since start(). Samples are handled only while enabled,
 * and only when more than 50 ms have passed since the last handled one. The change in Y between
 * handled samples is scaled into speedY, and a value above 800 fires the event at once. start()
 * registers the sensor listener and resets the timer, and stop() disables it and unregisters.
 */
package device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class HandMotionRecognizer implements IHandMotionRecognizer {

    /**
     * Starts at 0, so the first handled sample divides by a huge interval and gives a speedY near
     * 0.
     */
    private long lastUpdate = 0;
    private boolean isPhase1;
    private boolean isPhase2;
    private float speedY;
    private float last_x, last_y, last_z;

    private float maxX = 0, maxY = 0, maxZ = 0;
    private float keyX = 25, keyY = 13, keyZ = 5;
    private long time;

    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private IListener listener;
    private SensorEventListener sensorEventListener =
        new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // stop() clears this flag before unregistering, so events still arriving are
                // ignored.
                if (!isEnabled)
                    return;

                Sensor mySensor = sensorEvent.sensor;
                if (mySensor.getType() != Sensor.TYPE_ACCELEROMETER)
                    return;

                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                long curTime = System.currentTimeMillis();
                // Samples inside the 50 ms window are dropped without updating last_x, last_y and
                // last_z, so the next difference spans the whole gap.
                if ((curTime - lastUpdate) > 50) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    // Example: y rising from 2.0 to 6.5 over 55 ms gives 4.5 / 55 * 10000 ≈ 818,
                    // which is above 800 and counts as a throw.
                    speedY = (y - last_y) / diffTime * 10000;

                    if (speedY > 800)
                        isPhase1 = true;
                    if (isPhase1 && (speedY < 0))
                        isPhase2 = true;

                    // Both phase flags are cleared on the same sample that set them, so each
                    // crossing of 800 fires exactly one event.
                    if (isPhase1) {
                        if (listener != null)
                            listener.onHandMotionEvent("throw", System.currentTimeMillis() - time);
                        isPhase1 = false;
                        isPhase2 = false;
                    }
                    last_x = x;
                    last_y = y;
                    last_z = z;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
    private boolean isEnabled = false;

    public interface IListener {
        void onHandMotionEvent(String eventName, long time);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public HandMotionRecognizer(Context context) {
        senSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /** The accelerometer listener is registered only between start() and stop(). */
    @Override
    public void start() {
        senSensorManager.registerListener(sensorEventListener, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
        isEnabled = true;
        // Reported event times are relative to the most recent start().
        time = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        isEnabled = false;
        senSensorManager.unregisterListener(sensorEventListener);
    }
}
