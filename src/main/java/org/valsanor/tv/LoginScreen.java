/*
 * Sign-in screen offering account creation, password reset, Facebook sign-in and direct sign-in.
 * The Facebook button runs facebook_api, built with HookSuccess and HookFailure as its success and
 * failure hooks. HookSuccess trades the token for a profile through LoginConnector, stores it in
 * PreferencesConnector.self and saved preferences, and opens ActivityScreen. Any exception there
 * is passed to HookFailure, whose dialog offers Facebook registration or cancel.
 */
package org.valsanor.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.exceptions.InvalidCredentialsException;

public class LoginScreen extends CoreActivity_Activity {
	private FacebookApiConnector.FacebookApiCallback facebook_api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// The hooks are bound once here and reused by every tap on the Facebook button.
		facebook_api = FacebookApiConnector.get(activity, new HookSuccess(), new HookFailure(), true);

		EditText edit_username = (EditText) findViewById(R.id.edit_username);
		EditText edit_password = (EditText) findViewById(R.id.edit_password);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_linear);

		// Let the layout take the initial focus instead of the text fields.
		layout.setFocusable(true);
		layout.requestFocus();

		// Initialize the create account button
		View btn_create_account = findViewById(R.id.btn_create_account);
		btn_create_account.setOnClickListener(new Click_CreateAccount(activity));

		// Initialize the forgot password button
		View btn_forgot_password = findViewById(R.id.btn_forgot_password);
		// Given the username field so the reset handler can read it when clicked.
		btn_forgot_password.setOnClickListener(new Click_ResetPassword(activity, edit_username));

		View btn_facebook = findViewById(R.id.btn_sign_in_facebook);
		btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				facebook_api.run();
			}
		});

		View btn_philo = findViewById(R.id.btn_sign_in_philo);
		// The direct sign-in handler reads both text fields when clicked.
		btn_philo.setOnClickListener(new Click_Login_Philo(activity, edit_username, edit_password));
	}
	private final class HookFailure implements FacebookApiConnector.Hook<String> {
		@Override public void run(String fault) {
			// String.valueOf logs "null" when no message was given.
			Log.e("HookFailure", String.valueOf(fault));
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity.context());
			alertbox.setTitle("Login Failed");
			alertbox.setMessage(fault);
			alertbox.setPositiveButton("Create Account",
					new DialogInterface.OnClickListener() {
						// do something when the Create Account button is clicked
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							final UserRegister_Extra extra = new UserRegister_Extra();
							// Opens registration with start_facebook set in its extras.
							extra.start_facebook = true;
							activity.startActivityWithCallback(extra.create(activity.context()));
						}
					});
			alertbox.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						// do something when the Cancel button is clicked
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertbox.create().show();
		}
	}
	private final class HookSuccess implements FacebookApiConnector.Hook<String> {
		@Override public void run(String token) {
			Log.e("HookSuccess", "Facebook login succeeded");
			try {
				final UserProfile user = new LoginConnector(activity).login_facebook(token);
				// The returned profile keeps the token that login_facebook returned. That token is
				// stored in preferences only when it is non-empty, so an empty one leaves the
				// stored value unchanged.
				PreferencesConnector.self = user;
				if (!TextUtils.isEmpty(user.token)) {
					new PreferencesConnector(activity.context()).user_token(PreferencesConnector.self.token);
				}
				Intent i = new Intent(activity.context(), ActivityScreen.class);
				activity.startActivityWithCallback(i);
			} catch (InvalidCredentialsException e) {
				// Uses the "message" field of the server response, falling back to a fixed text
				// when it is absent.
				String fault = e.response.optString("message", "Couldn't sign into Philo with your Facebook account");
				new HookFailure().run(fault);
			} catch (Exception e) {
				// Other failures show the exception's own message, which may be null.
				new HookFailure().run(e.getMessage());
			}
		}
	}
}
