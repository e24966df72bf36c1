package magic.ball;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a sphere that turns with the rotation vector sensor and with finger drags.
 */
public class RotationVectorDemo extends Activity {
    
    /**
     * pitch and yaw are in degrees, kept in [0, 360). The UI thread writes them and the GL thread
     * reads them.
     */
    public float pitch = 0.0F;
    public float yaw = 0.0F;

    private GLSurfaceView glView;
    private SensorManager sensorManager;
    private OrientationRenderer renderer;   
    private float lastX, lastY;
    /**
     * One pixel of drag turns the sphere 0.6 degrees.
     */
    private final float touchScale = 0.6F;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        renderer = new OrientationRenderer();

        glView = new GLSurfaceView(this);  // Construct a GLSurfaceView
        glView.setRenderer(renderer);  // Use a custom renderer
        this.setContentView(glView);  // This activity sets to GLSurfaceView
        // Keeps the screen from dimming while the sphere is shown, since no touches may come in.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
  }
    
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
                   switch (keyCode)
                {
                case KeyEvent.KEYCODE_HOME:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
    
                case KeyEvent.KEYCODE_BACK:
                    // Back reopens MainAccelerometer and finishes this screen.
                    Intent goTo = new Intent(this,MainAccelerometer.class);
                    startActivity(goTo);
                    goTo.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    finish();
                    break;
    
                case KeyEvent.KEYCODE_MENU:
                    Intent goToMenu = new Intent(this,Menu.class);
                    startActivity(goToMenu);                
                    goToMenu.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    break;

                           default:

                               return super.onKeyDown(keyCode, event);
                                }
            // Reached only for the keys handled above, because default returns earlier.
            overridePendingTransition(0,0);

                  return true;
            }

    protected void onPause() 
    {
        super.onPause();
        // The sensor listener is removed while paused. glView.onPause stops the GL render thread,
        // as GLSurfaceView requires.
        renderer.unregister();
        glView.onPause();
        if(ShakeDetector.isRunning())               //Returns whether shake detection is running
        ShakeDetector.stop();                       //Stops the shake detection service

    }
    protected void onResume() 
    {
        super.onResume();
        renderer.register();
        glView.onResume();
        // Called only to store the context ShakeDetector uses.
        ShakeDetector.isSensorAvailable(this);
        
    }

    // Touch event handler
    public boolean onTouchEvent(MotionEvent event) 
    {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX;
            float dy = y - lastY;
            // Example: yaw 10 and dx -50 give -30, then (10 - 30 + 360) % 360 = 340.
            // Adding 360 keeps the result positive for one step down to -360.
            yaw  = (yaw  + dx * touchScale + 360)%360; 
            pitch= (pitch+ dy * touchScale + 360)%360; 
        }
        // The last position is updated on every event, ACTION_DOWN included, so a new drag starts
        // from where the finger touched down.
        lastX = x; lastY = y;
        return true;
    }

    class OrientationRenderer implements GLSurfaceView.Renderer,
            SensorEventListener {
        
        private Sensor rotationSensor;
        private final float[] rotationMatrix = new float[16];
        
        // The sphere to draw
        public SphereMesh sphere = new SphereMesh(90,90,1, 1);    


        // Constructor
        public OrientationRenderer()
        {
            // Get the rotation vector sensor from the sensor manager
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

            // Initial values of the rotation matrix
            rotationMatrix[ 0] = 1.0F;
            rotationMatrix[ 5] = 1.0F;
            rotationMatrix[10] = 1.0F;
            rotationMatrix[15] = 1.0F;
        }
       
        public void register() 
        {
            // A 10000-microsecond period asks for about 100 samples per second; the system treats
            // it only as a hint.
            sensorManager.registerListener(this, rotationSensor, 10000); // microsecond
        }
       
        public void unregister() 
        {
            sensorManager.unregisterListener(this);
        }

        @Override
        // Called when the surface is created
        public void onSurfaceCreated(GL10 gl, EGLConfig config) 
        {
            gl.glDisable(GL10.GL_DITHER);
            gl.glClearColor(0,0,0,0);

        }

        @Override
        // Call back after onSurfaceCreated() or whenever the window's size changes
        public void onSurfaceChanged(GL10 gl, int width, int height) 
        {
            gl.glViewport(0, 0, width, height);  // Set the view port (display area) to cover the entire window
            // Example: 1080 x 1920 gives an aspect of 0.5625, so the frustum spans ±0.5625
            // horizontally and ±1 vertically, with near 1 and far 10.
            float aspect = (float)width / height;  // Compute the window aspect ratio
            gl.glMatrixMode(GL10.GL_PROJECTION); // setup perspective projection, with aspect ratio matches viewport
            gl.glLoadIdentity();  // reset projection matrix
            // Create perspective projection matrix
            gl.glFrustumf(-aspect, aspect, -1.0f, 1.0f, 1.0f, 10);
        }

        // Draw the shapes.
        @Override
        public void onDrawFrame(GL10 gl) 
        {

            // Clear color buffer using clear-value set earlier

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            
            gl.glMatrixMode(GL10.GL_MODELVIEW); // draw a scene - reset modelview matrix
            gl.glLoadIdentity();       

            // With radius 1, the nearest point of the sphere is at z = -1.1, just past the near
            // plane at 1.
            gl.glTranslatef(0, 0, -2.1f);           // move the sphere away from the camera

                    // The matrices are multiplied on the right, so vertices get the sensor matrix
                    // first, then yaw, then pitch, then the translation.
                    gl.glRotatef(pitch, 1, 0, 0);            // rotate by the touch pitch around the x axis

                    gl.glRotatef(yaw, 0, 1, 0);             // rotate by the touch yaw around the y axis

            // Sensor events write the matrix on the UI thread under the same lock, so a frame
            // never takes a half-written one.
            synchronized (rotationMatrix) {
                gl.glMultMatrixf(rotationMatrix, 0);    // Multiply the current matrix with the rotation matrix
            }
            
            
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

                   
            sphere.draw(gl);                         // draw a sphere

        }

        @Override
        public void onSensorChanged(SensorEvent event) 
        {
            // getRotationMatrixFromVector fills this 16-element array as a 4x4 matrix that
            // glMultMatrixf can take.
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) 
            {
                // Convert the SensorEvent vector to Rotation Matrix
                synchronized (rotationMatrix) {
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                }
            } 
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) 
        {
        }
    }
}
