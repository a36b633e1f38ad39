/*
 * Entry screen offering three choices: register through the app's own form, register with
 * Facebook, or sign in. onCreate builds a Facebook connector with a success hook and a failure
 * hook, then binds the three buttons. On Facebook success, the token is used to register and then
 * to log in. The resulting profile goes into PreferencesConnector.self and its token is persisted.
 * UserRegisterFacebook then opens to collect zipcode and cable provider. Failures are reported by
 * dialog or toast.
 */
package org.valsanor.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.UserProfile;

public class SplashLoginScreen extends CoreActivity_Activity {
	/**
	 * Assigned in onCreate before any button is bound; the Facebook button calls run on it.
	 */
	private FacebookApiConnector.FacebookApiCallback facebook_api;
	private final class HookSuccess implements FacebookApiConnector.Hook<String>
	{
		@Override public void run(String token) {
			Log.e("HookSuccess", "Facebook token received");
			try { 
				// Registration and login run in sequence. If either throws, the later steps are
				// skipped and a dialog shows the exception message, so self and the stored token
				// stay unchanged.
				new UserConnector(activity).register_via_facebook(token);
				UserProfile result = new LoginConnector(activity).login_facebook(token);
				Toast.makeText(activity.context(), "Success registering via Facebook!\nPlease enter your zipcode and select a cable provider to complete the registration.", Toast.LENGTH_LONG).show();
				PreferencesConnector.self = result;
				// self is assigned first because the persisted token is read back from it.
				new PreferencesConnector(activity.context()).user_token(PreferencesConnector.self.token);
				activity.startActivityNoCallback(new Intent(activity.context(), UserRegisterFacebook.class));
			} catch (Exception except) {
				(new AlertDialog.Builder(activity.context())).setTitle("Error").setMessage(except.getMessage()).setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create().show();
			} 
		}
	}

	private final class HookFailure implements FacebookApiConnector.Hook<String>
	{
		@Override public void run(String msg) {
			// String.valueOf writes "null" to the log when no message arrives. The toast
			// concatenation does the same.
			Log.e("HookFailure", String.valueOf(msg));
			Toast.makeText(activity.context(), "Facebook Error: " + msg, Toast.LENGTH_LONG).show();
		}
	}

	private final class RegisterPhilo implements View.OnClickListener {
		@Override public void onClick(View v) {
			UserRegister_Extra extra = new UserRegister_Extra();
			activity.startActivityNoCallback(extra.create(activity.context()));
		}
	}

	private final class RegisterFacebook implements View.OnClickListener {
		@Override public void onClick(View v) {
			facebook_api.run();
		}
	}

	private final class LoginPhilo implements View.OnClickListener {
		@Override public void onClick(View v) {
			activity.startActivityNoCallback(new Intent(activity.context(), LoginScreen.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_login);
		this.facebook_api = FacebookApiConnector.get(this.activity, new HookSuccess(), new HookFailure(), true);
		{
			View btn = this.findViewById(R.id.btn_register_philo);
			btn.setOnClickListener(new RegisterPhilo());
		}
		{
			View btn = this.findViewById(R.id.btn_register_facebook);
			btn.setOnClickListener(new RegisterFacebook());
		}
		{
			View btn = this.findViewById(R.id.btn_signin_philo);
			btn.setOnClickListener(new LoginPhilo());
		}
	}
	
}
