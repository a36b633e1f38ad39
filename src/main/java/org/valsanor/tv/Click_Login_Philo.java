/*
 * Click handler for the email login form. It checks both fields locally, then runs the login call
 * in an AsyncProgressTask that shows a progress message. On success the returned profile becomes
 * the shared PreferencesConnector.self, its token is saved to preferences and the activity screen
 * is started. On failure a toast reports a credential rejection from the server, a connection
 * error, or a missing profile.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

final class Click_Login_Philo implements View.OnClickListener {

	private static final String PROGRESS_MESSAGE = "Logging into Philo!";
	
	private final IActivityReference activity;
	private final EditText edit_username;
	private final EditText edit_password;
	
	public Click_Login_Philo(IActivityReference activity, EditText editUsername, EditText editPassword) {
		this.activity = activity;
		this.edit_username = editUsername;
		this.edit_password = editPassword;
	}
	
	@Override
	public void onClick(View v) {
		
		// Read at click time, not at construction, so the current contents of the fields are used.
		final String username = edit_username.getEditableText().toString();
		final String password = edit_password.getEditableText().toString();
		
		// The username is checked before the password, so when both are empty only the email
		// prompt shows.
		if(TextUtils.isEmpty(username)) {
			Toast.makeText(activity.context(), "Please enter your email in the box above", Toast.LENGTH_LONG).show();
		
		} else if(TextUtils.isEmpty(password)) {
			Toast.makeText(activity.context(), "Please enter your password in the box above", Toast.LENGTH_LONG).show();
		
		} else {
			AsyncProgressRunnable<UserProfile> runnable = new AsyncProgressRunnable<UserProfile>() {
				@Override
				public IActivityReference activity() {
					return activity;
				}

				@Override
				public UserProfile doInBackground() throws Exception {
					return new LoginConnector(activity).login_philo(username, password);
				}

				// Nothing is shown when the task is cancelled.
				@Override
				public void onCancelled() throws Exception {}

				@Override
				public void onPostExecute(final UserProfile result, Exception exception) throws Exception {
					
					// There are three branches. A credential rejection shows the server's error
					// text and its message field, joined by a newline. Any other exception shows a
					// connection error. A null result with no exception falls through to the last
					// branch.
					if(exception != null || result == null) {
						
						if(exception instanceof InvalidCredentialsException) {
							InvalidCredentialsException credential_exception = (InvalidCredentialsException)exception;
							String error = credential_exception.response.error_message() + "\n" + credential_exception.response.optString("message");
							if(!TextUtils.isEmpty(error)) {
								Toast.makeText(activity.context(), error, Toast.LENGTH_LONG).show();
							}
						
						} else if(exception instanceof Exception) {
							Toast.makeText(activity.context(), "Error connecting to Philo", Toast.LENGTH_LONG).show();
						
						} else {
							Toast.makeText(activity().context(), "Error logging in!\nPlease try logging in via Facebook", Toast.LENGTH_SHORT).show();
						}
					
					} else {
						// self must be assigned first, because the next line reads the token back
						// from PreferencesConnector.self.
						PreferencesConnector.self = result;
						new PreferencesConnector(activity.context()).user_token(PreferencesConnector.self.token);
						Intent intent = new Intent(activity.context(), ActivityScreen.class);
						activity.startActivityWithCallback(intent);
					}
				}

				@Override
				public void onPreExecute() {}

				@Override
				public String progressMessage() {
					return PROGRESS_MESSAGE;
				}
			};
			new AsyncProgressTask<UserProfile>(runnable).execute((Void[]) null);
		}
	}
}
