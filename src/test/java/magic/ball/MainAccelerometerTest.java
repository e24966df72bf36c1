/*
 * Robolectric tests of the launcher activity MainAccelerometer, covering its text colours, ad
 * slot, start button, menu text, keys, and how shake detection through the static ShakeDetector
 * starts and stops with the activity's lifecycle. setUp clears ShakeDetector's static state and
 * takes the shadow of the application's SensorManager. Most tests register an accelerometer before
 * launching, because the tests here show that detection depends on one being present when the
 * activity starts. The static helpers launch, startedClass, sample and press are shared with the
 * other test classes in this package.
 */
package magic.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainAccelerometerTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /** ShakeDetector keeps its state in statics for the whole JVM: start each test afresh. */
    static void resetShakeDetector() throws Exception {
        // Reflection reaches the private static field. Setting it to null drops whatever an
        // earlier test left there, and stop ends any detection still running, so no test inherits
        // another's state.
        Field available = ShakeDetector.class.getDeclaredField("available");
        available.setAccessible(true);
        available.set(null, null);
        ShakeDetector.stop();
    }

    @Before
    public void setUp() throws Exception {
        resetShakeDetector();
        // The shadow wraps the application's SensorManager, which is the one the activities reach,
        // so sensors added here are the sensors they see.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // newInstance only creates the sensor; nothing is registered until addSensor.
        // noAccelerometerMeansNoDetection relies on that by never adding it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    }

    /** The app's start: the manifest's MAIN/LAUNCHER entry, resolved and built as the host does. */
    static Activity launch() throws Exception {
        // setPackage limits resolution to this app's manifest. The cast in start therefore also
        // checks that the manifest's launcher entry is MainAccelerometer; if nothing resolves,
        // info is null and the test fails with an exception.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("magic.ball");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        Class<? extends Activity> type =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start, resume and visible. Passing the MAIN intent gives the
        // activity the same getIntent() a real launch would.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    private MainAccelerometer start() throws Exception {
        // The sensor must be registered before launch, or the activity starts without detection.
        sensors.addSensor(accelerometer);
        return (MainAccelerometer) launch();
    }

    static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; with none queued this throws instead of returning a name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void sample(ShadowSensorManager sensors, Sensor accelerometer, long timestamp,
            float x, float y, float z) {
        // Every listener registered with the shadow manager receives the event; the timestamp is
        // in nanoseconds.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, z})
                .setTimestamp(timestamp).build());
    }

    @Test
    public void startShowsTheLayoutInOneColourLoadsTheAdAndStartsDetection() throws Exception {
        MainAccelerometer activity = start();
        // r, g and b are the activity's chosen colour; all four text views must carry that same
        // colour.
        int colour = Color.rgb(activity.r, activity.g, activity.b);
        for (int id : new int[] {R.id.textView, R.id.textView2, R.id.button, R.id.textView3}) {
            assertEquals(colour, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
        // The AdView class in the layout sets this text only inside loadAd, so the text proves an
        // ad request was made.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(ShakeDetector.isRunning());
    }

    @Test
    public void startButtonOpensTheSphere() throws Exception {
        MainAccelerometer activity = start();
        activity.findViewById(R.id.button).performClick();
        assertEquals(RotationVectorDemo.class.getName(), startedClass(activity));
    }

    @Test
    public void liftingTheFingerOnTheMenuTextOpensTheMenu() throws Exception {
        MainAccelerometer activity = start();
        // Idling runs the pending layout pass; without it the view has zero size and no real
        // position to touch.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = activity.findViewById(R.id.textView3);
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        // Centre of the menu text in window coordinates, the space that dispatchTouchEvent on the
        // activity uses.
        float x = at[0] + menu.getWidth() / 2f, y = at[1] + menu.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // peek leaves the queue untouched; ACTION_DOWN alone must start nothing, since the menu
        // opens only when the finger lifts.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // The same downTime with an event time 50 ms later makes this the end of the same gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Menu.class.getName(), startedClass(activity));
    }

    @Test
    public void aShakeOpensTheSphereAndDetectionFollowsTheLifecycle() throws Exception {
        // A controller is kept, rather than using launch, so the test can drive pause, resume and
        // destroy itself.
        ActivityController<MainAccelerometer> controller =
                Robolectric.buildActivity(MainAccelerometer.class);
        sensors.addSensor(accelerometer);
        MainAccelerometer activity = controller.setup().get();
        // The first sample only sets the baseline.
        sample(sensors, accelerometer, 1_000_000_000L, 0, 0, 9.8f);
        // Change of 5+3+0 = 8, above the 7.5 threshold shown in ShakeDetectorTest, and 1 s after
        // the baseline, so it counts as a shake.
        sample(sensors, accelerometer, 2_000_000_000L, 5, 3, 9.8f);
        assertEquals(RotationVectorDemo.class.getName(), startedClass(activity));

        // Pausing must both stop ShakeDetector and unregister its listener from the sensor
        // manager.
        controller.pause();
        assertFalse(ShakeDetector.isRunning());
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertTrue(ShakeDetector.isRunning());
        controller.pause().stop().destroy();
        assertFalse(ShakeDetector.isRunning());
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void noAccelerometerMeansNoDetection() throws Exception {
        // No sensor is added, so the device has no accelerometer.
        launch();
        assertFalse(ShakeDetector.isRunning());
        assertTrue(sensors.getListeners().isEmpty());
    }

    static void press(Activity activity, int keyCode) {
        // Only ACTION_DOWN is sent; the activity acts on the key press alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void keysOpenTheMenuOrEndTheProcess() throws Exception {
        MainAccelerometer activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(Menu.class.getName(), startedClass(activity));

        // ShadowProcess records the kill instead of ending the JVM. Clearing the record afterwards
        // makes the BACK check below prove that BACK kills on its own.
        press(activity, KeyEvent.KEYCODE_HOME);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(ShakeDetector.isRunning());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void systemBackStopsDetectionAndEndsTheProcess() throws Exception {
        // Calls onBackPressed directly, bypassing key dispatch, to cover the system back path.
        start().onBackPressed();
        assertFalse(ShakeDetector.isRunning());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
