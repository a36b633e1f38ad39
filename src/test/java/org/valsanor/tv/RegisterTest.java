/*
 * Walks both registration flows through to a signed-in user and checks what the stub server
 * stored. The email flow is one UserRegister screen with two pages. Its header button validates
 * page one and shows page two, then validates page two and submits. The Facebook flow takes its
 * session key from a system property and asks only for a zipcode and a provider. Validation
 * failures are read from toasts, and success is checked through the stored lineup and the stored
 * token.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.stubs.FacebookSignIn;

/** Registering with email over two pages, and with Facebook. */
public class RegisterTest extends Harness {

    @Test
    public void register_with_email_then_land_signed_in() throws Exception {
        SplashLoginScreen choices = open(SplashLoginScreen.class);
        click(choices, R.id.btn_register_philo);
        UserRegister register = next(choices);
        register.name_first.value.setText("Gus");
        register.name_last.value.setText("Hart");
        register.password.value.setText("guspass");
        register.email.value.setText("gus@mail.example");
        click(register, R.id.user_register_header_next);
        // Passing page one relabels the header button "Join", which shows that page two is now on
        // screen.
        assertEquals("Join", ((Button) register.findViewById(R.id.user_register_header_next)).getText().toString());

        register.zipcode.value.setText("94103");
        // Entering the zipcode fills the provider list, and this zipcode yields exactly one
        // provider, which goes through without a choice being made.
        assertEquals(1, register.cable_providers.value.getAdapter().getCount());
        register.birthday.value.setText("04/05/1990");
        click(register, R.id.user_register_header_next);
        // The started screen is the sign that registration succeeded; after it, self holds the new
        // user.
        next(register);
        assertEquals("gus@mail.example", PreferencesConnector.self.email);
        assertEquals("CA94103-BC", server.user(PreferencesConnector.self.id).getString("lineup"));
        // The stored token is the new user's, which lets a later start sign in without a password.
        assertEquals(PreferencesConnector.self.token, new PreferencesConnector(register).user_token());
    }

    @Test
    public void page_two_refuses_a_missing_zipcode_provider_or_bad_birthday() throws Exception {
        UserRegister register = open(UserRegister.class, new UserRegister_Extra().create(RuntimeEnvironment.getApplication()));
        register.name_first.value.setText("Gus");
        register.name_last.value.setText("Hart");
        register.password.value.setText("guspass");
        register.email.value.setText("gus.mail.example");
        // The malformed address is refused on page one, so the same button is pressed again after
        // fixing it.
        click(register, R.id.user_register_header_next);
        assertEquals("Please enter a proper email address", toast());
        register.email.value.setText("gus@mail.example");
        click(register, R.id.user_register_header_next);

        // Page two is showing with every field empty. The zipcode is checked first, then the
        // provider, then the birthday.
        click(register, R.id.user_register_header_next);
        assertEquals("Please enter your Zipcode", toast());
        // This zipcode yields no provider, so the provider check fails next.
        register.zipcode.value.setText("55555");
        click(register, R.id.user_register_header_next);
        assertEquals("Please select a Cable Provider", toast());
        register.zipcode.value.setText("10001");
        // A single-digit month and day fail the MM/DD/YYYY check (RulesTest pins more cases).
        register.birthday.value.setText("4/5/1990");
        click(register, R.id.user_register_header_next);
        assertEquals("Please enter your Birthday as MM/DD/YYYY", toast());
        // The refused attempts leave no user record at id 207.
        assertEquals(null, server.user(207));
    }

    @Test
    public void register_with_facebook_then_finish_with_zipcode_and_provider() throws Exception {
        System.setProperty(FacebookSignIn.SESSION_KEY_PROPERTY, "fb-nina");
        SplashLoginScreen choices = open(SplashLoginScreen.class);
        click(choices, R.id.btn_register_facebook);
        UserRegisterFacebook finish = next(choices);
        ViewGroup table = (ViewGroup) finish.findViewById(R.id.user_register_list);
        edits(table).get(0).setText("10001");
        // The provider spinner sits in the first child of the table's second row; it already has a
        // provider selected without any user action.
        Spinner providers = (Spinner) ((ViewGroup) table.getChildAt(1)).getChildAt(0).findViewById(R.id.user_register_field_value);
        // The spinner holds ShowLineup items, and the selected one names its provider.
        assertEquals("Metro Cable", ((ShowLineup) providers.getSelectedItem()).title_provider);
        click(finish, R.id.user_register_header_next);
        next(finish);
        assertEquals("NY10001-MC", server.user(PreferencesConnector.self.id).getString("lineup"));

        // A restart stays signed in with the stored token.
        PreferencesConnector.self = null;
        // With self cleared, the splash screen must sign in from the token stored at registration
        // before it starts its next screen.
        next(open(SplashScreen.class));
        assertEquals("Nina", PreferencesConnector.self.name_first);

        UserRegisterFacebook again = open(UserRegisterFacebook.class);
        server.stop();
        // Saving the profile with the server stopped fails with a toast.
        click(again, R.id.user_register_header_next);
        assertEquals("Error saving user profile!", toast());
    }
}
