/*
 * Shared base for the user profile screens: it lays out a header, a Profile/Awards button bar and
 * a content area, downloads the profile for the uid in the intent, and hands it to the subclass.
 * onCreate parses the extras before onRefresh, since the background step reads extras.uid. The
 * download runs in an AsyncProgressTask; fetch_data runs inside its background step, and
 * render_data gets the result after the header and status widget are updated. Subclasses return
 * null from one onclick_ method so their own button has no action.
 */
package org.valsanor.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.UserStatusWidget;

public abstract class UserScreen_Core<AsyncType> extends CoreScreen_Activity {

	private View header;
	protected LinearLayout contents;
	/**
	 * The uid travels in these extras, and the tab buttons reuse it so the other tab shows the
	 * same user.
	 */
	protected UserScreen_Extras extras = new UserScreen_Extras();

	protected View.OnClickListener onclick_awards() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				UserScreen_Core.this.activity.finishWithCallback(extras.create_goto_awards(UserScreen_Core.this.activity.context()));
			}
		};
	}

	protected View.OnClickListener onclick_profile() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				UserScreen_Core.this.activity.finishWithCallback(extras.create_goto_profile(UserScreen_Core.this.activity.context()));
			}
		};
	}

	/**
	 * Final, so every subclass keeps this setup order; subclass work goes in onRefresh, fetch_data
	 * and render_data.
	 */
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.profile_screen);

		// Begin customising the view
		extras.parse(getIntent());
		contents = (LinearLayout)findViewById(R.id.profile_layout);
		// - Setup header bar
		header = ((ViewStub)findViewById(R.id.profile_header)).inflate();
		((TextView)header.findViewById(R.id.text_header)).setText("User Profile");
		header.findViewById(R.id.btn_refresh).setVisibility(View.INVISIBLE);
		// - Setup button bar
		ButtonBar button_bar = (ButtonBar)findViewById(R.id.profile_buttonbar);
		ButtonGraphite button;
		button = new ButtonGraphite(this);
		button.setText("Profile");
		button.setOnClickListener( onclick_profile() );
		button_bar.add( button );
		button = new ButtonGraphite(this);
		button.setText("Awards");
		button.setOnClickListener( onclick_awards() );
		button_bar.add(button);

		onRefresh();
	}

	protected void onRefresh()
	{
		final AsyncProgressTask.AsyncProgressRunnable<AsyncType> runnable = new AsyncProgressTask.AsyncProgressRunnable<AsyncType>() {
			// Set in the background step and read in onPostExecute; it stays null if user_profile
			// throws.
			protected UserProfile profile;
			public IActivityReference activity() {
				return UserScreen_Core.this.activity;
			}
			public AsyncType doInBackground() throws Exception
			{
				Log.v("ProfileProfile", "uid=" + Integer.toString(extras.uid));
				profile = new UserConnector(UserScreen_Core.this.activity).user_profile(extras.uid);
				// fetch_data runs in the background step too, so a subclass may make further
				// connector calls there.
				return fetch_data(profile);
			}
			public String progressMessage() {
				return "Downloading User Profile";
			}
			public void onPreExecute() throws Exception {}
			public void onPostExecute(AsyncType result, Exception e) throws Exception
			{
				// A null from fetch_data counts as a failure, so subclasses must return a non-null
				// value on success.
				if( e == null && result != null && profile != null)
				{
					((TextView)header.findViewById(R.id.text_header)).setText(profile.name_first + " " + profile.name_last);

					final UserStatus status = new UserStatus(profile);
					// Another user's profile gets the other_user status. The signed-in user is
					// tuned_in when either lastCheckin or lastDvrCheckin is set.
					if(!profile.id.equals(PreferencesConnector.self.id))
					{
						status.status_type = UserStatus.StatusTypeEnum.other_user.toString();
					}
					else if( profile.lastCheckin != null || profile.lastDvrCheckin != null)
						status.status_type = UserStatus.StatusTypeEnum.tuned_in.toString();
					else
						status.status_type = UserStatus.StatusTypeEnum.not_tuned_in.toString();
					
					final UserStatusWidget status_widget = UserStatusWidget.create(UserScreen_Core.this.activity, status);
					final LinearLayout layout = (LinearLayout)findViewById(R.id.profile_userstatus);
					// Cleared first so a repeated refresh does not stack status widgets.
					layout.removeAllViews();
					layout.addView(
						status_widget.view(null),
						new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
						)
					);
					render_data(result);
				}
				else
				{
					// error downloading profile
					Toast.makeText(activity().context(), "Error downloading user profile!", Toast.LENGTH_SHORT).show();
				}
			}
			public void onCancelled() throws Exception {}
		};
		new AsyncProgressTask<AsyncType>(runnable).execute((Void)null);
	}

	protected abstract AsyncType fetch_data(UserProfile user) throws Exception;
	protected abstract void render_data(AsyncType data);
}
