/*
 * Launch screen that picks the first real screen. onRefresh reads the saved user token in the
 * background. If a token exists it is checked with LoginConnector; if not, the task waits two
 * seconds and returns null. A null result or an error clears the stored token and opens
 * SplashLoginScreen. Otherwise the profile is stored in PreferencesConnector.self and
 * ActivityScreen opens.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;

public class SplashScreen extends CoreActivity_Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.onRefresh();
	}

	@Override
	protected void onRefresh() { 
		final PreferencesConnector connector = new PreferencesConnector(this);
		AsyncProgressTask.AsyncProgressRunnable<UserProfile> command = new AsyncProgressTask.AsyncProgressRunnable<UserProfile>() {
			
			@Override public String progressMessage() {
				return "Connecting to Philo!";
			}
			
			@Override public UserProfile doInBackground() throws Exception {
				UserProfile result = null;
				String token = connector.user_token();
				// Only the token's presence is logged, never its value.
				Log.v("User Token", "Validating token: " + (token == null ? "null" : "<present>"));
				if (token != null) {
					result = new LoginConnector(SplashScreen.this.activity).check_authorization(token);
				} else {
					// With no token, the sleep keeps the splash visible for about two seconds
					// before the login screen appears.
					Thread.sleep(2000);
				}
				return result;
			}
			
			@Override public void onPreExecute() throws Exception {
				
			}

			@Override public void onPostExecute(UserProfile result, Exception throwable) throws Exception { 
				if ((result == null) || (throwable != null)) { 
					// Any exception clears the token, as does a null result. A failed check
					// therefore forces sign-in on the next launch, whatever the cause.
					connector.user_token(null);
					SplashScreen.this.activity.startActivityWithCallback(new Intent(SplashScreen.this.activity.context(), SplashLoginScreen.class));
					return;
				} 
				// User Profile
				PreferencesConnector.self = result;
				Intent intent = new Intent(SplashScreen.this.activity.context(), ActivityScreen.class);
				SplashScreen.this.activity.startActivityWithCallback(intent);
			}

			@Override
			public void onCancelled() throws Exception { 
				
			}

			@Override
			public IActivityReference activity() {
				return SplashScreen.this.activity;
			} }; 
		new AsyncProgressTask<UserProfile>(command).execute((Void[]) null);
	}
}
