/*
 * Robolectric tests of RotationVectorDemo, covering its GLSurfaceView content, its
 * OrientationRenderer's GL calls, sensor registration across pause and resume, drag rotation and
 * keys. No GL thread runs here, so the renderer is read from the activity's private field and its
 * callbacks are called directly with a proxy GL10. The proxy appends each call's name and
 * arguments to two parallel lists, and call looks up the arguments of the latest call with a given
 * name. Frame tests set pitch and yaw or send a rotation-vector event, then check the translate,
 * rotate, matrix and draw calls and their order.
 */
package magic.ball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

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
public class RotationVectorDemoTest {

    /**
     * calls and args are parallel: entry i of each describes the i-th GL call.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    /** A GL10 that records each call: the GL host itself can't run here. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, arguments) -> {
                // Returning null answers every call as void; a GL10 method with a primitive result
                // would throw NullPointerException from the proxy.
                calls.add(method.getName());
                args.add(arguments);
                return null;
            });
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
    }

    private Object[] call(String name) {
        // Arguments of the latest call with this name; if the name was never called, index -1
        // makes get throw.
        return args.get(calls.lastIndexOf(name));
    }

    private static RotationVectorDemo.OrientationRenderer renderer(RotationVectorDemo activity)
            throws Exception {
        // The renderer field is private, so reflection reads it.
        Field field = RotationVectorDemo.class.getDeclaredField("renderer");
        field.setAccessible(true);
        return (RotationVectorDemo.OrientationRenderer) field.get(activity);
    }

    @Test
    public void drawsTheSphereTurnedByPitchYawAndTheIdentityBeforeAnySensorEvent()
            throws Exception {
        RotationVectorDemo activity = Robolectric.buildActivity(RotationVectorDemo.class).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                instanceof GLSurfaceView);
        RotationVectorDemo.OrientationRenderer renderer = renderer(activity);
        // Called directly, in the order the GL thread would use: created, changed, then draw.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        assertArrayEquals(new Object[] {0, 0, 1080, 1920}, call("glViewport"));
        // Aspect ratio 1080/1920 = 0.5625 sets left and right to ±0.5625, with bottom and top at
        // ±1 and the near and far planes at 1 and 10.
        assertArrayEquals(new Object[] {-0.5625f, 0.5625f, -1f, 1f, 1f, 10f}, call("glFrustumf"));

        activity.pitch = 30;
        activity.yaw = 60;
        // Clearing drops the setup calls so the lookups below see only this frame.
        calls.clear();
        args.clear();
        renderer.onDrawFrame(gl);
        assertEquals(GL10.GL_COLOR_BUFFER_BIT, call("glClear")[0]);
        assertArrayEquals(new Object[] {0f, 0f, -2.1f}, call("glTranslatef"));
        // The first glRotatef turns by pitch about x and the last by yaw about y, so the test also
        // fixes pitch-then-yaw order.
        assertArrayEquals(new Object[] {30f, 1f, 0f, 0f}, args.get(calls.indexOf("glRotatef")));
        assertArrayEquals(new Object[] {60f, 0f, 1f, 0f}, call("glRotatef"));
        float[] identity = new float[16];
        identity[0] = identity[5] = identity[10] = identity[15] = 1;
        // With no sensor event yet, the orientation matrix is the identity, compared exactly.
        assertArrayEquals(identity, (float[]) call("glMultMatrixf")[0], 0);
        // Argument 3 is the data pointer; it must be the sphere's own buffer object, not a copy.
        assertSame(renderer.sphere.vertexBuffer, call("glVertexPointer")[3]);
        assertSame(renderer.sphere.colorBuffer, call("glColorPointer")[3]);
        // 16200 = 2 × 8100, following the two-vertices-per-band-pair rule checked in the next
        // test.
        assertArrayEquals(new Object[] {GL10.GL_LINE_STRIP, 0, 16200}, call("glDrawArrays"));
        // The orientation matrix must be applied before the sphere is drawn, or the draw would
        // ignore it.
        assertTrue(calls.indexOf("glMultMatrixf") < calls.indexOf("glDrawArrays"));
    }

    @Test
    public void aSphereDrawsTwoVerticesForEachLatitudeAndLongitude() {
        // The first two arguments are the band counts: 2 × 4 × 2 = 16 vertices in one line strip.
        new SphereMesh(4, 2, 1, 1).draw(gl);
        assertArrayEquals(new Object[] {GL10.GL_LINE_STRIP, 0, 16}, call("glDrawArrays"));
    }

    @Test
    public void theRotationVectorSensorTurnsTheSphereWhileResumed() throws Exception {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        ActivityController<RotationVectorDemo> controller =
                Robolectric.buildActivity(RotationVectorDemo.class).setup();
        RotationVectorDemo.OrientationRenderer renderer = renderer(controller.get());
        // The renderer is itself the listener and must be registered on the rotation-vector sensor
        // once resumed.
        assertTrue(sensors.hasListener(renderer, rotation));

        // Rotation-vector values are axis·sin(θ/2) followed by cos(θ/2); with θ = 90°, this is a
        // quarter turn about z.
        float[] vector = {0, 0, (float) Math.sin(Math.PI / 4), (float) Math.cos(Math.PI / 4)};
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, vector).setTimestamp(1).build(), rotation);
        renderer.onDrawFrame(gl);
        float[] expected = new float[16];
        // The expected matrix comes from the same platform routine, so the test checks that the
        // renderer passes the latest matrix through to the frame.
        SensorManager.getRotationMatrixFromVector(expected, vector);
        assertArrayEquals(expected, (float[]) call("glMultMatrixf")[0], 0);

        controller.pause();
        // Pausing must unregister the renderer from every sensor.
        assertFalse(sensors.hasListener(renderer));
        controller.resume();
        assertTrue(sensors.hasListener(renderer, rotation));
    }

    @Test
    public void aDragTurnsYawAndPitchWithinZeroTo360() {
        RotationVectorDemo activity = Robolectric.buildActivity(RotationVectorDemo.class).setup().get();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 50 px move right and 50 px up: 0.6 degrees per pixel gives yaw +30 and pitch -30,
        // which is kept within 0 to 360 as 330.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 50, 0));
        assertEquals(30f, activity.yaw, 1e-4f);       // +50 px: 30 degrees
        assertEquals(330f, activity.pitch, 1e-4f);    // -50 px: -30, wrapped
        // From the last point (150,50), x goes down 50, so yaw returns to 0 and pitch is
        // unchanged.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 50, 0));
        assertEquals(0f, activity.yaw, 1e-4f);        // from the last position, not the first
        assertEquals(330f, activity.pitch, 1e-4f);
    }

    @Test
    public void keysReturnToTheMainScreenOpenTheMenuOrEndTheProcess() {
        RotationVectorDemo activity = Robolectric.buildActivity(RotationVectorDemo.class).setup().get();
        MainAccelerometerTest.press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(Menu.class.getName(), MainAccelerometerTest.startedClass(activity));

        MainAccelerometerTest.press(activity, KeyEvent.KEYCODE_HOME);
        // ShadowProcess records the kill rather than ending the test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        MainAccelerometerTest.press(activity, KeyEvent.KEYCODE_BACK);
        // BACK explicitly starts the main screen and finishes this activity.
        assertEquals(MainAccelerometer.class.getName(), MainAccelerometerTest.startedClass(activity));
        assertTrue(activity.isFinishing());
    }
}
