/*
 * Covers how a session starts: from a stored token at launch, with email and password, and with
 * Facebook, along with the refusals and the password reset. Success is checked on the app's side
 * in two ways. PreferencesConnector.self must hold the signed-in user in memory, and a new
 * PreferencesConnector must read back the same token from storage. After a failure, self must stay
 * null. Facebook sign-in is steered by the FacebookSignIn session-key property: when it is set,
 * sign-in yields that key, and when it is not, sign-in fails with a message.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.stubs.FacebookSignIn;

/** The start, signing in (email, Facebook) and resetting a password. */
public class SignInTest extends Harness {

    @Test
    public void start_with_a_stored_token_restores_the_session_and_opens_the_feed() throws Exception {
        sign_in("ann@mail.example", "annpass");
        // Clearing the in-memory user leaves only the stored token, so the splash screen must
        // restore the session from it: id 201 comes back and the feed shows Bob's check-in.
        PreferencesConnector.self = null;
        ActivityScreen feed = next(open(SplashScreen.class));
        assertEquals(201, (int) PreferencesConnector.self.id);
        assertTrue(listed(feed.findViewById(android.R.id.list)).contains("Bob checked in to Evening News"));
    }

    @Test
    public void start_without_a_token_offers_the_sign_in_choices() throws Exception {
        // With no earlier sign-in, the splash screen must lead to the choices screen and leave no
        // user set.
        SplashLoginScreen choices = next(open(SplashScreen.class));
        assertTrue(texts(choices).contains("Register with Facebook"));
        assertNull(PreferencesConnector.self);
    }

    @Test
    public void sign_in_with_email_and_password() throws Exception {
        SplashLoginScreen choices = open(SplashLoginScreen.class);
        click(choices, R.id.btn_signin_philo);
        LoginScreen login = next(choices);
        ((EditText) login.findViewById(R.id.edit_username)).setText("ann@mail.example");
        // Signing in with the password box empty must be stopped with a prompt before any session
        // exists.
        click(login, R.id.btn_sign_in_philo);
        assertEquals("Please enter your password in the box above", toast());

        ((EditText) login.findViewById(R.id.edit_password)).setText("annpass");
        click(login, R.id.btn_sign_in_philo);
        next(login);
        assertEquals("Ann", PreferencesConnector.self.name_first);
        // The stored token must equal the in-memory one; a later start relies on that stored token
        // to restore the session.
        assertEquals(PreferencesConnector.self.token, new PreferencesConnector(login).user_token());
    }

    @Test
    public void a_wrong_password_is_refused_with_the_server_message() throws Exception {
        LoginScreen login = open(LoginScreen.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("ann@mail.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("nope");
        click(login, R.id.btn_sign_in_philo);
        // Both the server's message and its hint must be shown, joined by a newline.
        assertEquals("Wrong password\nCheck your password, or reset it.", toast());
        assertNull(PreferencesConnector.self);
    }

    @Test
    public void sign_in_with_facebook() throws Exception {
        // With the key fb-dan, sign-in must land on user 204 and store a non-empty token.
        System.setProperty(FacebookSignIn.SESSION_KEY_PROPERTY, "fb-dan");
        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.btn_sign_in_facebook);
        ActivityScreen feed = next(login);
        assertEquals(204, (int) PreferencesConnector.self.id);
        assertEquals(PreferencesConnector.self.token, new PreferencesConnector(feed).user_token());
        assertTrue(PreferencesConnector.self.token.length() > 0);
    }

    @Test
    public void a_failed_facebook_sign_in_offers_to_create_an_account() throws Exception {
        LoginScreen login = open(LoginScreen.class);
        // The test expects the session-key property to be unset here, so FacebookSignIn.sign_in
        // throws "Facebook sign-in is not available" and the dialog shows that text.
        click(login, R.id.btn_sign_in_facebook);
        AlertDialog failed = (AlertDialog) dialog();
        assertTrue(texts(failed).contains("Facebook sign-in is not available"));
        click(failed.getButton(AlertDialog.BUTTON_POSITIVE));
        next(login);
        // The toast is read only after settle(), once the screen opened by accepting the dialog
        // has run.
        settle();
        assertEquals("Facebook Error: Facebook sign-in is not available", toast());
    }

    @Test
    public void reset_a_forgotten_password() throws Exception {
        LoginScreen login = open(LoginScreen.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("nobody@mail.example");
        // An unknown email must be refused with the server's message and hint, and no mail must be
        // sent.
        click(login, R.id.btn_forgot_password);
        assertEquals("No account has this email\nCheck the address you typed.", toast());

        ((EditText) login.findViewById(R.id.edit_username)).setText("ann@mail.example");
        click(login, R.id.btn_forgot_password);
        assertEquals("Email sent!", toast());
        // Only the known address gets a mail, so the outbox holds just ann's address, and the
        // login screen then closes.
        assertEquals("[ann@mail.example]", server.outbox().toString());
        assertTrue(login.isFinishing());
    }
}
