package magic.ball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

/**
 * Activity that starts the static ShakeDetector while it is in the foreground and opens
 * RotationVectorDemo on a shake, a button tap or a key press.
 */
public class MainAccelerometer extends Activity implements ShakeListener
    {
    Random rand = new Random();

    public int r = rand.nextInt(256);             //Red Color
    public int g = rand.nextInt(256);             //Green Color
    public int b = rand.nextInt(256);             //Blue Color

    final Context context = this;                 //Context is an interface to global information about an application environment

   @Override
   public void onBackPressed () {                 //When User clicks on the Hardware Back Key on his/her Smartphone
       if(ShakeDetector.isRunning())              //isRunning() returns a Boolean state
           ShakeDetector.stop();                  //Stops the ShakeDetector

       // The detector is stopped before the process is killed, because nothing after killProcess
       // runs.
       android.os.Process.killProcess(android.os.Process.myPid());
    }

// Initializes the activity; this method is invoked when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {//Bundle allows the app to serialize all the states of your fragments and recreate them at the completion of the resurrection process
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ball);    //Inflates (set) the UI from an XML resource file

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button button = findViewById(R.id.button);//Reference to the element with Id "button"



        button.setTextColor(Color.rgb(r,g,b));//the string title and color


        final TextView textview = findViewById(R.id.textView);
        textview.setTextColor(Color.rgb(r,g,b));//the string title and color

        final TextView textview2 = findViewById(R.id.textView2);
        textview2.setTextColor(Color.rgb(r,g,b));//the string title and color

        final TextView textview3 = findViewById(R.id.textView3);
        textview3.setTextColor(Color.rgb(r,g,b));//the string title and color


        // The menu opens on ACTION_UP only, so one tap starts it once and not on every move event.
        textview3.setOnTouchListener(new View.OnTouchListener() {

            // Intent that opens the menu
            final Intent intent = new Intent(MainAccelerometer.this, Menu.class);

            // Open the menu when the finger is lifted
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(intent);
                }
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs.
                return false;
            }
        });



       button.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
               Intent i = new Intent(MainAccelerometer.this, RotationVectorDemo.class);
               startActivity(i);
               // Zero for both animations switches screens without a transition; every later
               // overridePendingTransition(0,0) does the same.
               overridePendingTransition(0, 0);
           }
        });


        // Start detection options
        startShakeDetection();
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop detection options
        stopShakeDetection();
    }


    /**
     * Called by ShakeDetector at most once per minInterval, each time the change in acceleration
     * exceeds its threshold.
     */
    @Override
    public void onShake(float force) {
        // Called when shake detected
        startActivity(new Intent(this, RotationVectorDemo.class));
        overridePendingTransition(0, 0);
        }


    public boolean onKeyDown(int keyCode, KeyEvent event)
        {
        Intent goToMenu = new Intent(this,Menu.class); //Changes the scene from a MainAccelerometer to a class named Menu
        switch (keyCode)
            {
            case KeyEvent.KEYCODE_HOME:
                android.os.Process.killProcess(android.os.Process.myPid());
                overridePendingTransition(0,0);
                return true;

            case KeyEvent.KEYCODE_BACK:
                super.onDestroy();
                if(ShakeDetector.isRunning())        //Returns whether shake detection is running
                ShakeDetector.stop();                //Stops the ShakeDetector

                android.os.Process.killProcess(android.os.Process.myPid());

                overridePendingTransition(0,0);

                return true;

            case KeyEvent.KEYCODE_MENU:
                startActivity(goToMenu);
                goToMenu.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                overridePendingTransition(0,0);
                return true;
            }
        // Keys not handled above get the default Activity behaviour.
        return super.onKeyDown(keyCode, event);

    }


     // Stop detection options
    @Override
    public void onPause () {
        super.onPause();
        // Stop detection options
        stopShakeDetection();
    }

    /**
     * Restarts the detection that onPause stopped.
     */
    public void onResume () {
        super.onResume();
        // Start detection options
        startShakeDetection();
    }


     // Start shake detecting
    private void startShakeDetection() {

        // Start the detection if available
            if(ShakeDetector.isSensorAvailable(this))
            {
                    // isSensorAvailable stores this activity as the detector's context, which
                    // start() needs, so the check has to come first.
                    ShakeDetector.start(this);
            }

    }

    // Stop shake detecting
    private void stopShakeDetection() {
        // Stop the detection if available
            if(ShakeDetector.isRunning())
            {
                    ShakeDetector.stop();
            }
        }

    /**
     * Called for every accelerometer sample; this screen uses only onShake.
     */
    @Override
    public void onSensorValues(float x, float y, float z) {
        }
    }
