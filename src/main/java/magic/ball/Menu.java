/*
 * Shows a fullscreen menu screen whose five buttons open an about dialog, send app invitations,
 * search the app store, open an email chooser and ask before leaving. onCreate tints each button
 * black and gives it a click listener, and the listeners reach the activity through the context
 * field. The invite flow starts in sendInvite with request code 0 and comes back through
 * onActivityResult, which acts only on that code with a RESULT_OK result. Pressing the menu key
 * closes the screen again.
 */
package magic.ball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;

public class Menu extends Activity {


    /**
     * Keeps the activity itself so the anonymous listeners below can build dialogs with it, since
     * inside them this refers to the listener.
     */
    final Context context = this;

    public boolean onKeyDown (int keyCode, KeyEvent event)
        {
        switch (keyCode)
            {

            // The menu key closes this screen and returns to the activity that started it, with
            // the transition animation suppressed; every other key keeps the default handling.
            case KeyEvent.KEYCODE_MENU:

                finish();
                overridePendingTransition(0,0);
                return true;
            }
        return super.onKeyDown(keyCode, event);
        }

private void sendInvite() {
Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
.setMessage(getString(R.string.invitation_message))
.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
.setCallToActionText(getString(R.string.invitation_cta))
.build();
// Request code 0 is the value onActivityResult checks to recognise the return from the invitation
// screen.
startActivityForResult(intent, 0);
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result for request code 0 that came back with RESULT_OK is read; a cancelled
        // invitation leaves nothing to collect.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
                for (String id : ids) {
                }
            }
        }
    }

    @Override
            public void onCreate(Bundle icicle) {
            // Window features must be requested before any content view is set, so the title
            // removal and the fullscreen flag come ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(icicle);
            setContentView(R.layout.menu);

            // Set onclick listener to set alert box.
            Button about = findViewById(R.id.about);
            // Multiplying the background with opaque black turns the button's drawable black while
            // keeping its alpha; every button and dialog button below gets the same tint.
            about.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

            about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PopUpTheme styles the dialog; the neutral Ok button just cancels it, as do
                    // the back key and a touch outside.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PopUpTheme);
                    builder.setTitle("Nice App for Night Clubs ;)");
                    builder.setMessage("This Magic Ball have been created just for fun.\n" +
                                       "Use darkness and mirrors.\n" +
                                       "Don't forget to adjust the Brightness of your Phone Screen.\n" +
                                       "Enjoy !!!")
                                        .setCancelable(true).setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(true);
                    alert.setCancelable(true);
                    alert.show();
                    // Dialog buttons only exist once the dialog has been shown, so they are looked
                    // up and restyled after show().
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                    nbutton.setTextColor(Color.parseColor("#33b5e5"));
                    nbutton.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    overridePendingTransition(0, 0);
                }
            });

            // Set onclick listener for my invites button
            Button invitesbutton = findViewById(R.id.invites);
            invitesbutton.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

            invitesbutton.setOnClickListener(new View.OnClickListener() {
             @Override
              public void onClick(View v) {
                        // The toast appears first, then sendInvite opens the invitation screen,
                        // whose result arrives in onActivityResult.
                        Toast.makeText(Menu.this, "Invite Friends", Toast.LENGTH_SHORT).show();
                        sendInvite();
            }

        });

            // Set onclick listener for all apps button
            Button allapps = findViewById(R.id.allapps);
            allapps.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            allapps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(Menu.this, "All Apps", Toast.LENGTH_SHORT).show();
                        String query = "pub:Sample+Studio";
                        // The market scheme asks an installed store app to run the publisher
                        // search; without one, startActivity throws ActivityNotFoundException,
                        // which is caught and reported in a toast instead of ending the app.
                        Uri uri = Uri.parse("market://search?q=" + query);
                        Intent goToAllApps = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToAllApps);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(Menu.this, "No store app found", Toast.LENGTH_SHORT).show();
                        }

                    }
            });

            // Listener for email
            Button email = findViewById(R.id.email);
            email.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An ACTION_SEND intent with recipient, subject and body filled in is wrapped in a
                // chooser, so the user picks the mail app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});

                intent.putExtra(Intent.EXTRA_SUBJECT, "Magic Ball");
                intent.putExtra(Intent.EXTRA_TEXT, "Hello, this email relates to the Magic Ball App");
                intent.setType("vnd.android.cursor.dir/email");
                Menu.this.startActivity(Intent.createChooser(intent, "Email:"));
                Toast.makeText(Menu.this, "Email is Selected", Toast.LENGTH_SHORT).show();
                overridePendingTransition(0,0);
                }
                });


                // Set onclick listener to close (end) the application
                Button exit = findViewById(R.id.exit);
                exit.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {                                    //Called when you clicked on exit button

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PopUpTheme);
                    builder.setCancelable(true);
                    builder.setTitle("Exit Application?");
                    builder.setMessage("Click yes to exit!").setCancelable(true)
                          .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          // Yes sends the whole task to the background and then finishes only this
                          // menu; the activities below it stay in the back stack.
                          moveTaskToBack(true);
                          finish();
                            }
                      })
                          .setNegativeButton("No", new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int id) {
                                  dialog.cancel();
                              }
                          });

                    AlertDialog alert = builder.create();
                    alert.show();
                    // Both buttons are restyled after show() for the same reason as in the about
                    // dialog.
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(Color.parseColor("#33b5e5"));
                    nbutton.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

                    Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    pbutton.setTextColor(Color.parseColor("#33b5e5"));


                    // Applied after show(); they let this dialog be dismissed by a touch outside
                    // or by the back key.
                    alert.setCanceledOnTouchOutside(true);
                    alert.setCancelable(true);
                    overridePendingTransition(0,0);
                }
                });

      }
}
