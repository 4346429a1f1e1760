/*
 * Feeds HandMotionRecognizer accelerometer samples through Robolectric's SensorManager shadow and
 * records what its listener reports. The gaps between samples are real time, because tilt sleeps
 * 60 ms before each one. A reported ms below 120 is appended as early, so a throw reported too
 * soon would not equal the plain string throw.
 */
package device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandMotionRecognizerTest {
    private SensorManager sensors;
    private Sensor accelerometer;

    /** Samples closer than 50 ms are dropped, so each one waits 60 ms. */
    private void tilt(float y) throws InterruptedException {
        Thread.sleep(60);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, y, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void sharpRiseOfYThrowsOnlyWhileStarted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HandMotionRecognizer recognizer = new HandMotionRecognizer(context);
        List<String> events = new ArrayList<>();
        recognizer.setListener((name, ms) -> events.add(name + (ms >= 120 ? "" : " early " + ms)));

        // Before start, even a rise from 0 to 40 must report nothing.
        tilt(0);
        tilt(40);
        assertTrue("not started", events.isEmpty());

        recognizer.start();
        tilt(0);
        // A rise of 0.5 is too gentle. The next sample rises by 40, the same size as the one
        // ignored before start, and must give exactly one throw.
        tilt(0.5f);
        assertTrue("a gentle rise is no throw", events.isEmpty());
        tilt(40.5f);
        assertEquals(List.of("throw"), events);

        recognizer.stop();
        // stop must leave no listener registered, so the later 0 to 40 rise adds no event.
        assertTrue("stop unregisters the accelerometer", shadowOf(sensors).getListeners().isEmpty());
        tilt(0);
        tilt(40);
        assertEquals(1, events.size());
    }
}
