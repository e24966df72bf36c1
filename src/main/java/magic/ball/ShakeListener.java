package magic.ball;

public interface ShakeListener 
{
	// Called when a shake is detected with a given strength (force)
	public void onShake(float force);
	

	/**
	 * Called with the raw x, y and z acceleration for every sample, whether or not it counts as a
	 * shake.
	 */
	public void onSensorValues(float xaxis, float yaxis, float zaxis);
}
