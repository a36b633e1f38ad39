/*
 * Drives each action of the settings screen and checks the result in two places: the user record
 * the server holds (server.user) and the app's in-memory preferences (PreferencesConnector.self).
 * Every test starts from settings(), which signs in as ann, the account with server id 201 that
 * the assertions read. Dialog actions all follow one order: click the button, take the dialog that
 * opened, fill its EditText fields by position, then press the positive button. Tests that depend
 * on a field's position in a dialog break if that dialog's fields are reordered.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.valsanor.lib.android_connector.FriendConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.stubs.FacebookSignIn;

/** The settings: location, Twitter, Facebook, password, feedback and logging out. */
public class SettingsTest extends Harness {

    /**
     * Signs in before the screen opens, because every settings action below writes to the
     * signed-in user's record (id 201).
     */
    private SettingsScreen_Main settings() throws Exception {
        sign_in("ann@mail.example", "annpass");
        return open(SettingsScreen_Main.class);
    }

    /**
     * Fills the Twitter login dialog by field position: the first EditText takes the username and
     * the second the password. The username is always annlee, so the password alone decides
     * whether the link is refused or accepted.
     */
    private static void twitter_login(String password) {
        AlertDialog login = (AlertDialog) dialog();
        List<EditText> fields = edits(login.getWindow().getDecorView());
        fields.get(0).setText("annlee");
        fields.get(1).setText(password);
        click(login.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void change_location_and_cable_provider() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_location);
        AlertDialog location = (AlertDialog) dialog();
        EditText zipcode = edits(location.getWindow().getDecorView()).get(0);
        // The dialog opens pre-filled with the stored zip code, so its starting value is checked
        // before it is changed.
        assertEquals("10001", zipcode.getText().toString());
        zipcode.setText("94103");
        click(with_text(location.getWindow().getDecorView(), "Update"));
        click(location.getButton(AlertDialog.BUTTON_POSITIVE));
        // The stored lineup follows the chosen zip: 94103 must give CA94103-BC here, and 00501
        // below must give NY00501-HC.
        assertEquals("CA94103-BC", server.user(201).getString("lineup"));
        // The preferences hold the zip as a number, so 94103 is compared as an int; for 00501 only
        // the lineup is checked, since an int would drop its leading zeros.
        assertEquals(94103, (int) PreferencesConnector.self.zipCode);

        click(settings, R.id.btn_user_edit_location);
        location = (AlertDialog) dialog();
        edits(location.getWindow().getDecorView()).get(0).setText("00501");
        click(with_text(location.getWindow().getDecorView(), "Update"));
        click(location.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("NY00501-HC", server.user(201).getString("lineup"));
    }

    @Test
    public void a_location_or_password_that_fails_to_save_says_so() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_location);
        AlertDialog location = (AlertDialog) dialog();
        // The server is stopped after the dialog has opened and before the save, so it is the save
        // request that fails and the failure must be reported in a toast.
        server.stop();
        click(location.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Error saving location & provider!", toast());

        // The server stays stopped, so the password save fails in the same way and shows its own
        // message.
        click(settings, R.id.btn_user_edit_password);
        AlertDialog password = (AlertDialog) dialog();
        edits(password.getWindow().getDecorView()).get(0).setText("newpass");
        click(password.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Error saving password!", toast());
    }

    @Test
    public void link_twitter_and_toggle_posting_to_it() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_posttwitter);
        // A refused login must leave nothing behind: no twitter link on the server, and posting
        // off both on the server and in the preferences.
        twitter_login("wrong");
        assertEquals("Invalid Twitter credentials - please try again", toast());
        assertFalse(server.user(201).has("twitter"));
        assertFalse(server.user(201).optBoolean("postToTwitter"));
        assertFalse(PreferencesConnector.self.postToTwitter);

        click(settings, R.id.btn_user_edit_posttwitter);
        twitter_login("tweetpass");
        assertEquals("annlee", server.user(201).getString("twitter"));
        // The posting flag after linking is read rather than assumed, so the next click is checked
        // as a flip from whatever value it had.
        boolean posting = server.user(201).optBoolean("postToTwitter");
        // A second click on the same button, with an account now linked, must flip the flag on the
        // server and in the preferences together.
        click(settings, R.id.btn_user_edit_posttwitter);
        assertEquals(!posting, server.user(201).optBoolean("postToTwitter"));
        assertEquals(!posting, PreferencesConnector.self.postToTwitter);
    }

    @Test
    public void link_facebook_and_toggle_posting_to_it() throws Exception {
        // The session-key property makes FacebookSignIn.sign_in return fb-ann instead of failing,
        // and the server side is expected to link it to Facebook id 9001.
        System.setProperty(FacebookSignIn.SESSION_KEY_PROPERTY, "fb-ann");
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_postfacebook);
        // Linking Facebook must turn posting on at once, so the next click is expected to turn it
        // off.
        assertEquals(9001, server.user(201).getLong("facebook"));
        assertTrue(server.user(201).getBoolean("postToFacebook"));
        click(settings, R.id.btn_user_edit_postfacebook);
        assertFalse(server.user(201).getBoolean("postToFacebook"));
        assertFalse(PreferencesConnector.self.postToFacebook);
    }

    @Test
    public void change_the_password_then_sign_in_with_it() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_password);
        AlertDialog password = (AlertDialog) dialog();
        edits(password.getWindow().getDecorView()).get(0).setText("newpass");
        // The new password is proved by signing in with it afresh: reaching ActivityScreen means
        // the server accepted newpass.
        click(password.getButton(AlertDialog.BUTTON_POSITIVE));

        LoginScreen login = open(LoginScreen.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("ann@mail.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("newpass");
        click(login, R.id.btn_sign_in_philo);
        assertEquals(ActivityScreen.class, next(login).getClass());
    }

    @Test
    public void send_feedback_by_email() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_feedback);
        // The feedback button starts a chooser, and the mail intent sits inside it under
        // EXTRA_INTENT, so it is unwrapped before its action and recipient are checked.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void log_out() throws Exception {
        SettingsScreen_Main settings = settings();
        click(settings, R.id.btn_user_edit_logout);
        assertEquals(SplashScreen.class, next(settings).getClass());
        // Logging out must clear the stored token as well as leave the app for the splash screen.
        assertNull(new PreferencesConnector(settings).user_token());
        // A call that needs a session must now be refused with error code 1. If this line returns
        // normally, the session is still open and the test fails on the next line.
        try {
            new FriendConnector(null).pending_requests();
            throw new AssertionError("the session is still open");
        } catch (InvalidCredentialsException e) {
            assertEquals(1, e.response.error_code());
        }
    }
}
