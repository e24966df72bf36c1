/*
 * Robolectric tests of the Menu activity. Each entry is clicked, and the dialog, toast or started
 * intent it produces is checked. click returns the most recent alert dialog, which matters only
 * for entries that show one. answer presses a dialog button, then idles the main looper so the
 * dismissal queued by the click takes effect. The invite tests compare the app-invite intent
 * against the app's string resources, and feed results back through the shadow to check that the
 * result's ids are read only when the invite succeeds.
 */
package magic.ball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Shared prefix of the app-invite action and extra keys; the intent is checked by these
     * literal key strings.
     */
    private static final String INVITE = "com.google.android.gms.appinvite.";
    private Menu menu;

    @Before
    public void setUp() {
        // Each test gets a fresh, fully set-up Menu.
        menu = Robolectric.buildActivity(Menu.class).setup().get();
    }

    private AlertDialog click(int id) {
        menu.findViewById(id).performClick();
        // Gives the last dialog shown in the whole test, not necessarily one from this click;
        // callers use it only after clicks that show a dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // An AlertDialog button dismisses its dialog through a message on the main looper, so
        // isShowing stays true until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheDialogThatOkCloses() {
        AlertDialog dialog = click(R.id.about);
        assertEquals("Nice App for Night Clubs ;)", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This Magic Ball"));
        answer(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invitesStartTheAppInviteIntentFromTheStrings() {
        click(R.id.invites);
        assertEquals("Invite Friends", ShadowToast.getTextOfLatestToast());
        // The invite must be started for a result with request code 0, which receiveResult later
        // matches.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        Intent invite = started.intent;
        assertEquals(INVITE + "ACTION_APP_INVITE", invite.getAction());
        // Expected values come from the string resources, so editing the strings keeps this test
        // valid.
        assertEquals(menu.getString(R.string.invitation_title), invite.getStringExtra(INVITE + "TITLE"));
        assertEquals(menu.getString(R.string.invitation_message),
                invite.getCharSequenceExtra(INVITE + "MESSAGE").toString());
        assertEquals(Uri.parse(menu.getString(R.string.invitation_deep_link)),
                invite.getParcelableExtra(INVITE + "DEEP_LINK_URL"));
        assertEquals(menu.getString(R.string.invitation_cta),
                invite.getCharSequenceExtra(INVITE + "BUTTON_TEXT").toString());
    }

    /** The invite's answer, noting which extras the menu reads. */
    private static class Answer extends Intent {
        /**
         * Names passed to getStringArrayExtra, in call order.
         */
        final List<String> read = new ArrayList<>();

        Answer() {
            // The result carries ids, so reading it has something to find.
            putExtra(INVITE + "RESULT_INVITATION_IDS", new String[] {"a", "b"});
        }

        @Override
        public String[] getStringArrayExtra(String name) {
            // The name is recorded before delegating, so any lookup counts, even one of a missing
            // key.
            read.add(name);
            return super.getStringArrayExtra(name);
        }
    }

    @Test
    public void anInviteResultIsReadWhenOkAndIgnoredWhenCancelled() {
        click(R.id.invites);
        Intent invite = shadowOf(menu).getNextStartedActivityForResult().intent;
        Answer cancelled = new Answer(), sent = new Answer();
        // receiveResult delivers the result code and data to the menu's onActivityResult for the
        // matching request.
        shadowOf(menu).receiveResult(invite, Activity.RESULT_CANCELED, cancelled);
        shadowOf(menu).receiveResult(invite, Activity.RESULT_OK, sent);
        assertTrue(cancelled.read.isEmpty());
        // A successful invite must read exactly the invitation-ids extra, once; a cancelled one
        // reads nothing.
        assertEquals(List.of(INVITE + "RESULT_INVITATION_IDS"), sent.read);
    }

    @Test
    public void allAppsSearchesTheStore() {
        click(R.id.allapps);
        assertEquals("All Apps", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=pub:Sample+Studio", view.getDataString());

        // With activity checking on, starting an intent that no activity resolves throws. The menu
        // must then answer with a toast rather than crash.
        shadowOf(menu.getApplication()).checkActivities(true);    // no store app
        click(R.id.allapps);
        assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailOffersAChooserOverTheMessage() {
        click(R.id.email);
        assertEquals("Email is Selected", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Email:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("vnd.android.cursor.dir/email", send.getType());
        assertArrayEquals(new String[] {"developer@mail.example"},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Magic Ball", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello, this email relates to the Magic Ball App",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitAsksAndYesSendsTheTaskBackAndFinishes() {
        AlertDialog dialog = click(R.id.exit);
        assertEquals("Exit Application?", shadowOf(dialog).getTitle().toString());
        // No closes the dialog without finishing the menu.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // The dialog is opened again, because the first was dismissed. Yes must move the task back
        // and finish.
        answer(click(R.id.exit), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theMenuKeyClosesTheMenu() {
        // The MENU key inside the menu closes it and starts nothing.
        MainAccelerometerTest.press(menu, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
