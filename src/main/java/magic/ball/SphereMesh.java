/*
 * Builds a sphere once, at construction, as direct buffers of vertex positions and RGBA colors,
 * then draws it each frame as a line strip. For each latitude band, from bottom to top, one vertex
 * is placed on the lower ring and one on the upper ring per longitude, so the strip zigzags around
 * the band. One random color is brightened per band.
 */
package magic.ball;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class  SphereMesh 
{
        FloatBuffer vertexBuffer;  
        FloatBuffer colorBuffer; 
        float radius;  // Sphere radius
        float yScale;  // scale y axis
    	int latitudes;
    	int longitudes;
    	float initialRadius;

    // Constructor - Set up the buffers
    public SphereMesh(int lats, int longs, float rad, float ratio)
    {
   		    latitudes = lats;
    		longitudes = longs;
    		
    		initialRadius  = rad;
    		// ratio scales only the y coordinates: 1 gives a round sphere, larger values a taller
    		// one.
    		yScale		   = ratio;
    		buildMesh(latitudes, longitudes, initialRadius, yScale, "dummy");
    }
    
    protected static FloatBuffer toFloatBuffer(float[] a) 
    {
		// Four bytes per float, in native byte order, so GL reads the values as the platform
		// stores them.
		ByteBuffer bb = ByteBuffer.allocateDirect(a.length*4);
		
		bb.order(ByteOrder.nativeOrder());

		// The float view shares the byte buffer; its position is reset to 0 after filling so GL
		// reads from the first value.
		FloatBuffer fArray = bb.asFloatBuffer();
		fArray.put(a);
		((Buffer) fArray).position(0);
		return fArray;
	}
    
    private void buildMesh(int latitudes, int longitudes, float radius, float yScale, String sphereId)
    {
	   
        Random coolRandom = new Random();
         
        float b = coolRandom.nextFloat();  // Color: 0,1 float
        float r = coolRandom.nextFloat();
        float g = coolRandom.nextFloat();
        
        this.radius = radius;
        this.yScale = yScale;
        
        // Spreads 0.3 over all bands: with 90 latitudes each band adds about 0.0033 to every
        // channel, so a channel that starts near 1 can pass 1.
        float increment = 0.3f / latitudes;
        
    	this.latitudes = latitudes;
		this.longitudes = longitudes;

		// Six floats per longitude plus six per band: with 90 by 90 that is 90*3*182 = 49140
		// vertex floats and 90*4*182 = 65520 color floats.
		float vertexarray[] = new float[latitudes*3*(longitudes*2+2)] ;
		float colorarray[] = new float[latitudes*4*(longitudes*2+2)] ;
		
		int vertexstart, colorstart;
		vertexstart = colorstart = 0;
		for (int latitude = 0; latitude < latitudes; latitude++)
		{
			// Angles run from -pi/2 at the bottom to +pi/2 at the top; with 90 bands, band 45
			// starts at 0, the equator, where the ring radius is 1 and the height is 0.
			float latRadStart = (float) Math.PI * (-0.5f + latitude * (1f / latitudes));
			float latRadEnd = (float) Math.PI * (-0.5f + (latitude+1) * (1f / latitudes));
			
			float stripRadiusStart, stripHeightStart;
			
			stripRadiusStart = (float) Math.cos(latRadStart);
			stripHeightStart = (float) Math.sin(latRadStart);
			
			float stripRadiusEnd, stripHeightEnd;
			
			stripRadiusEnd = (float) Math.cos(latRadEnd);
			stripHeightEnd = (float) Math.sin(latRadEnd);
			
			for (int longitude = 0; longitude < longitudes; longitude++)
			{
				// Steps from 0 to -2pi over longitudes-1 gaps, so the last longitude lands on the
				// first and closes the ring; longitudes must be at least 2 to keep the divisor
				// above zero.
				float delta = (float) (longitude * (float) (-2.0f * Math.PI) * (1.0 / (longitudes - 1)));
				float cosDelta = (float) Math.cos(delta);
				float sinDelta = (float) Math.sin(delta);
				
				vertexarray[vertexstart+0] = radius * stripRadiusStart * cosDelta;
				vertexarray[vertexstart+1] = radius * (yScale * stripHeightStart);
				vertexarray[vertexstart+2] = radius * (stripRadiusStart * sinDelta);
				vertexarray[vertexstart+3] = radius * stripRadiusEnd * cosDelta;
				vertexarray[vertexstart+4] = radius * (yScale * stripHeightEnd); 
				vertexarray[vertexstart+5] = radius * (stripRadiusEnd * sinDelta);
				
				colorarray[colorstart+0] = r;
				colorarray[colorstart+1] = g;
				colorarray[colorstart+2] = b;
				colorarray[colorstart+3] = 1.0f;
				colorarray[colorstart+4] = r;
				colorarray[colorstart+5] = g;
				colorarray[colorstart+6] = b;
				colorarray[colorstart+7] = 1.0f;
				
				colorstart += 8;
				vertexstart += 6;
			}
			
			r += increment;  // Color: 0,1 float
	        g += increment;
	        b += increment;
	        
			// Copies the band's last vertex into the next two slots; vertexstart is not advanced,
			// so the next band's first vertices are written over them.
			vertexarray[vertexstart+0] = vertexarray[vertexstart-3];   
			vertexarray[vertexstart+1] = vertexarray[vertexstart-2];
			vertexarray[vertexstart+2] = vertexarray[vertexstart-1];
			vertexarray[vertexstart+3] = vertexarray[vertexstart-3];
			vertexarray[vertexstart+4] = vertexarray[vertexstart-2]; 
			vertexarray[vertexstart+5] = vertexarray[vertexstart-1];
		}
		this.vertexBuffer = toFloatBuffer(vertexarray);
		this.colorBuffer = toFloatBuffer(colorarray);

    }
    
    // Render the shape
    public void draw(GL10 gl)
    {

         gl.glFrontFace(GL10.GL_CW);
         gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         
         gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
         gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
         
         // Two vertices for each latitude and longitude: 90 by 90 gives 2*90*90 = 16200 vertices
         // drawn as one connected line strip.
         gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2*longitudes*latitudes);
     }
}
