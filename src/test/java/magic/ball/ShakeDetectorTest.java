/*
 * Tests ShakeDetector's threshold and suppression rules, with the test class itself as
 * ShakeListener: onShake records each reported force and onSensorValues counts every sample. setUp
 * resets the detector's static state and registers an accelerometer. It then checks availability
 * and starts detection with this listener. The samples show that force is the sum of absolute
 * per-axis changes from the previous sample and must exceed 7.5. A sample is also suppressed when
 * it comes less than 1000 ms after the previous one, whether or not that one shook.
 */
package magic.ball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest implements ShakeListener {

    private final List<Float> shakes = new ArrayList<>();
    private int samples;
    private ShadowSensorManager sensors;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Override
    public void onShake(float force) {
        shakes.add(force);
    }

    @Override
    public void onSensorValues(float x, float y, float z) {
        // Every sample counts, the baseline included, so four samples give 4.
        samples++;
    }

    @Before
    public void setUp() throws Exception {
        MainAccelerometerTest.resetShakeDetector();
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        ShakeDetector.isSensorAvailable(context);
        ShakeDetector.start(this);
    }

    /** Sensor timestamps are in nanoseconds; these tests count milliseconds. */
    private void sample(long millis, float x, float y, float z) {
        // Milliseconds × 1,000,000 gives the nanoseconds the sensor event carries.
        MainAccelerometerTest.sample(sensors, accelerometer, millis * 1_000_000, x, y, z);
    }

    @Test
    public void theFirstSampleIsTheBaselineAndOnlyAChangeAboveTheThresholdShakes() {
        sample(1, 0, 0, 10);            // 10 from zero, but only the baseline
        sample(2_000, 3, 2, 10);        // 5 below
        sample(4_000, 3, 2, 17.5f);     // 7.5 at the threshold
        sample(6_000, 3, 2, 25.5f);     // 8 above
        // Only the sample with a change of 3+2+7.5... no: 0+0+8 = 8 exceeds the threshold, so only
        // it is reported, with the summed change as its force.
        assertEquals(List.of(8f), shakes);
        assertEquals(4, samples);
    }

    @Test
    public void samplesAboveTheThresholdWithinMinIntervalOfTheLastAreSuppressed() {
        sample(1, 0, 0, 0);
        sample(2_000, 8, 0, 0);         // shakes
        sample(2_500, 0, 0, 0);         // 500 after it: suppressed, and the new last one
        sample(3_200, 8, 0, 0);         // 700 after that: suppressed
        sample(4_200, 0, 0, 0);         // 1000 after that: shakes
        assertEquals(List.of(8f, 8f), shakes);
    }
}
