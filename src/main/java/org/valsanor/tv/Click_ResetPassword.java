/*
 * Click handler for password reset. It requires a non-empty email, then calls reset_password in
 * the background behind a progress message. After success it clears the saved user token, shows a
 * confirmation toast and finishes the screen without a callback. On failure it shows the server's
 * error text for rejected credentials, or a generic connection error.
 */
package org.valsanor.tv;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

final class Click_ResetPassword implements View.OnClickListener {

	private static final String TOAST_MESSAGE = "Please enter your email in the box above.";
	
	private static final String PROGRESS_MESSAGE = "Sending password reset email";
	
	private final IActivityReference activity;
	private final EditText edit_username;
	
	public Click_ResetPassword(IActivityReference activity, EditText editUsername) {
		this.activity = activity;
		this.edit_username = editUsername;
	}
	
	@Override
	public void onClick(View v) {
		
		final String username = edit_username.getEditableText().toString();
		// Only emptiness is checked here; the format of the address is not.
		if(TextUtils.isEmpty(username)) {
			Toast.makeText(activity.context(), TOAST_MESSAGE, Toast.LENGTH_LONG).show();
		
		} else {
			AsyncProgressRunnable<Void> runnable = new AsyncProgressRunnable<Void>() {
				@Override
				public IActivityReference activity() {
					return activity;
				}

				@Override
				public Void doInBackground() throws Exception {
					new LoginConnector(activity).reset_password(username);
					// The task type is Void, so success is signalled only by a null exception in
					// onPostExecute.
					return null;
				}

				@Override
				public void onCancelled() throws Exception {}

				@Override
				public void onPostExecute(Void result, Exception exception) throws Exception {
					if(exception != null) {
						if(exception instanceof InvalidCredentialsException) {
							InvalidCredentialsException credential_exception = (InvalidCredentialsException)exception;
							// The server's error text and its message field are joined with a
							// newline, for example "Unknown user" and "Try again" become two
							// lines.
							String error = credential_exception.response.error_message() + "\n" + credential_exception.response.optString("message");
							Toast.makeText(activity.context(), error, Toast.LENGTH_LONG).show();
						
						} else if(exception instanceof Exception) {
							Toast.makeText(activity.context(), "Error connecting to Philo", Toast.LENGTH_LONG).show();
						
						} else {
							Toast.makeText(activity().context(), "Error downloading user profile!", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						// On success the saved user token is set to null before the confirmation
						// toast and finish.
						new PreferencesConnector(activity.context()).user_token(null);
						Toast.makeText(activity.context(), "Email sent!", Toast.LENGTH_LONG).show();
						// The toast is shown by the system, so it stays visible after this screen
						// finishes.
						activity.finishNoCallback();
					}
				}

				@Override
				public void onPreExecute() {}

				@Override
				public String progressMessage() {
					return PROGRESS_MESSAGE;
				}
			};
			new AsyncProgressTask<Void>(runnable).execute((Void[]) null);
		}
	}
}
