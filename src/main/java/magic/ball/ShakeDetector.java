package magic.ball;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * All state is static, so there is one sensor registration and one listener for the whole process.
 */
public class ShakeDetector
{   
	private static boolean running = false;
	
	
	
	private static Context context = null;
	

	private static float threshold   = 7.5f;
	

	private static int   minInterval = 1000;
	
	private static SensorManager sensorManager = null;
	
	private static Sensor sensor = null;
	
	private static Boolean available = null;
	
	private static ShakeListener listener = null;
	
	// Set by start, so that the first sample after it is a new baseline and is not compared with
	// one from before the last stop.
	private static boolean restarted = false;
	
	public static void start(ShakeListener lis) 
	{
		// context is null until isSensorAvailable has been called, and then this line throws.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> sensors               = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size()>0)
		{
			
			sensor = sensors.get(0);
			restarted = true;
			
			// running holds registerListener's result, so it stays false if registration fails.
			running = sensorManager.registerListener(
					sensorListener, 
					sensor, 
					SensorManager.SENSOR_DELAY_GAME);		
			
			listener = lis;
		}
	}
	
	public static boolean isRunning() 
	{
		return running;
	}
	
	public static boolean isSensorAvailable(Context ctx) 
	{
		// The application context, so that no activity is kept here after it is destroyed.
		context = ctx==null ? null : ctx.getApplicationContext();
		
		// The result is cached after the first call; later calls only replace the stored context.
		if(available==null)
		{
			if(context==null)
				available = false;
			else
			{
				sensorManager  = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
				List<Sensor> sensors      = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
						
				available     = sensors.size()>0;
			}
		}
		
		
		
		return available;
	}
	

	public static void stop() 
	{
	

		running = false;
		

		try
		{
			if(sensorManager!=null&&sensorListener!=null)
				sensorManager.unregisterListener(sensorListener);
		}
		catch(Exception e){}
	}
	
	private static SensorEventListener sensorListener =
	
	new SensorEventListener() 
	{
	
		private long  timestamp    = 0;
		private long  elapsed      = 0;
		private long  lastSampleTime  = 0;
		private long  lastShakeTime   = 0;
		private float x            = 0;
		private float y            = 0;
		private float z            = 0;
		private float lastX        = 0;
		private float lastY        = 0;
		private float lastZ        = 0;
		private float delta        = 0;
	
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
		}
		
		public void onSensorChanged(SensorEvent event) 
		{
			timestamp = event.timestamp;
			
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];
			
			// A lastSampleTime of 0 means no sample yet, so the first event, like the first after
			// a restart, only sets the baseline.
			if(lastSampleTime==0||restarted)
			{
				restarted      = false;
				lastSampleTime = timestamp;
				lastShakeTime  = timestamp;
				lastX          = x;
				lastY          = y;
				lastZ          = z;
			}
			else
			{
				elapsed = timestamp - lastSampleTime;
				
				if(elapsed > 0)
				{
					// Example: from (0, 0, 9.8) to (5, 3, 9.8) gives |17.8 - 9.8| = 8, which is
					// above 7.5 and counts as a shake.
					delta = Math.abs(x + y + z - lastX - lastY - lastZ);
				
					if(Float.compare(delta, threshold)>0)
					{
						// minInterval is in milliseconds and event timestamps in nanoseconds.
						if(timestamp - lastShakeTime>=minInterval*1000000L)
							listener.onShake(delta);
						
						// This is updated on every sample above the threshold, including
						// suppressed ones, so continuous shaking keeps pushing the next onShake
						// back.
						lastShakeTime = timestamp;
					}
					
					lastX = x; lastY = y; lastZ = z;
					lastSampleTime = timestamp;
				}
			}
			listener.onSensorValues(x, y, z);
		}
	};
	
}
