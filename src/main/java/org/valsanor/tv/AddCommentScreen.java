/*
 * A form for writing a comment or confirming a check-in on one show, configured by an
 * AddCommentScreen_Extra parsed from the launching intent. onCreate binds the OK button to one of
 * three listeners. Comment posts text, TuneInLive checks in by listing id, and TuneInDvr checks in
 * by DVR id. Each listener runs its network call in an AsyncProgressTask and, on success, finishes
 * the screen with a result intent through the activity reference. The Facebook and Twitter
 * checkboxes start from saved preferences; ticking Facebook with no linked account starts a
 * Facebook login whose hooks link the returned token to the user.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.android_connector.TwitterConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.CheckinInfo;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.UserStatusWidget;

public final class AddCommentScreen extends CoreScreen_Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_add);
		// The extra must be parsed before anything below reads title, is_tunein, listing_id or
		// show_not_expired.
		extra = new AddCommentScreen_Extra();
		extra.parse(getIntent());
		// The connector is only built here; it runs later, from the Facebook checkbox listener,
		// and reports back through HookSuccess or HookFailure.
		facebook_api = FacebookApiConnector.get(activity, new HookSuccess(), new HookFailure(), false);
		// link resources to members 
		TextView title = (TextView) findViewById(R.id.comment_add_title);
		edit = (EditText) findViewById(R.id.comment_add_text);
		post_friends = (CheckBox) findViewById(R.id.comment_add_friends);
		post_facebook = (CheckBox) findViewById(R.id.comment_add_facebook);
		post_twitter = (CheckBox) findViewById(R.id.comment_add_twitter);
		Button ok = (Button) findViewById(R.id.comment_add_ok);
		// apply static data
		title.setText(extra.title);
		{ // apply logic to controls and data
			/* apply ok click */{
				// Choosing the listener: not tune-in gives Comment. Tune-in with listing_id null
				// or 0 gives TuneInDvr. Tune-in with listing_id 42 gives TuneInLive. Zero counts
				// as absent because parse reads a missing id as 0.
				if (!extra.is_tunein) ok.setOnClickListener(new Comment());
				else {
					ok.setText("Confirm Check In");
					if (extra.listing_id == null || extra.listing_id == 0) ok.setOnClickListener(new TuneInDvr());
					else ok.setOnClickListener(new TuneInLive());
				}
			}
			/* facebook share */{
				// Ticked only when the preference is on and an account is linked. For example,
				// postToFacebook true but social_network_facebook null starts unticked.
				post_facebook.setChecked((PreferencesConnector.self.postToFacebook && PreferencesConnector.self.social_network_facebook != null));
				post_facebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only ticking with no linked account starts the login; unticking, or
						// ticking with an account already linked, does nothing here.
						if (isChecked && PreferencesConnector.self.social_network_facebook == null) facebook_api.run();
					}}
				);
			}
			/* twitter share */{
				post_twitter.setChecked((PreferencesConnector.self.postToTwitter && PreferencesConnector.self.social_network_twitter != null));
				// Twitter linking and checkbox changes are left entirely to TwitterConnector's
				// listener, which gets the checkbox itself.
				post_twitter.setOnCheckedChangeListener(new TwitterConnector.CheckboxTwitterConnector(activity, post_twitter));
			}
		}
		// show_not_expired false means the show has ended; commenting is still allowed and only a
		// notice is shown.
		if (!extra.show_not_expired) Toast.makeText(activity.context(), "You may comment on this show even though it has ended", Toast.LENGTH_LONG).show();
		// The status row appears only in tune-in mode. Its type depends on lastCheckin alone: set
		// gives tuned_in, otherwise not_tuned_in.
		if (extra.is_tunein) {
			LinearLayout user_status = (LinearLayout) findViewById(R.id.comment_add_userstatus);
			user_status.removeAllViews();
			UserProfile profile = PreferencesConnector.self;
			UserStatus status = new UserStatus(profile);
			if (profile.lastCheckin!=null) status.status_type = UserStatus.StatusTypeEnum.tuned_in.toString();
			else status.status_type = UserStatus.StatusTypeEnum.not_tuned_in.toString();
			View v = UserStatusWidget.create(activity, status).view(null);
			// The widget's add-comment button is hidden because the user is already on the comment
			// screen.
			v.findViewById(R.id.imgview_add_comment).setVisibility(View.GONE);
			user_status.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * The Facebook login runner, built once in onCreate.
	 */
	private FacebookApiConnector.FacebookApiCallback facebook_api;

	AddCommentScreen_Extra extra;
	private CheckBox post_friends;
	CheckBox post_facebook;
	CheckBox post_twitter;
	EditText edit;
	/**
	 * Receives the Facebook token and links it to the user through UserConnector. Any exception is
	 * routed to HookFailure with its message, so the user sees the same error toast.
	 */
	private final class HookSuccess implements FacebookApiConnector.Hook<String> {
		@Override
		public void run(String token) {
			Log.e("HookSuccess", token);
			try {
				new UserConnector(activity).connect_to_facebook(token);
			}catch(Exception e1){
				new HookFailure().run(e1.getMessage());
			}
		}
	}
	private final class HookFailure implements FacebookApiConnector.Hook<String> {
		@Override
		public void run(String message) {
			// String.valueOf turns a null message into the text "null" before it reaches the log.
			Log.e("HookFailure", String.valueOf(message));
			Toast.makeText(activity.context(), "Facebook Error: "+message, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Posts plain comment text. Empty text only shows a prompt and sends nothing.
	 */
	private final class Comment implements View.OnClickListener {
		@Override public void onClick( View v ){
			final String text = edit.getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(activity.context(), "Please enter a comment", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The soft keyboard is hidden before the progress task starts.
				AddCommentScreen.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				new AsyncProgressTask<Void>( new AsyncProgressTask.AsyncProgressRunnable<Void>(){
					public IActivityReference activity(){ return activity; }
					@Override public Void doInBackground() throws Exception {
						// A listing_id that is null or at most 0 sends a DVR comment by dvr_id;
						// otherwise a listing comment is sent. The two connectors take the share
						// flags in opposite order, Facebook then Twitter versus Twitter then
						// Facebook. The checkbox states are read when the task runs, not when OK
						// is clicked.
						if (extra.listing_id == null || extra.listing_id <= 0) new ShowDvrConnector(activity).comment_add(extra.dvr_id, text, post_facebook.isChecked(), post_twitter.isChecked());
						else new CommentConnector(activity).add_comment(extra.listing_id, text, post_twitter.isChecked(), post_facebook.isChecked());
						return null;
					}
					@Override public void onCancelled() throws Exception { 
						Toast.makeText(activity.context(), "Adding Comment canceled", Toast.LENGTH_SHORT).show();
					}
					@Override public void onPostExecute( Void result, Exception error ) throws Exception {
						if (error == null) {
							Toast.makeText(activity.context(), "Posted comment!", Toast.LENGTH_SHORT).show();
							// On success the screen finishes with an intent for
							// CommentsScreen_Watching. On failure it stays open so the user can
							// try again.
							activity.finishWithCallback(new Intent(activity.context(), CommentsScreen_Watching.class));
						} else Toast.makeText(activity.context(), "Error posting comment!\nPlease try again.", Toast.LENGTH_SHORT).show();
					}
					@Override public void onPreExecute() throws Exception { }
					@Override public String progressMessage(){ return "Posting comment"; }
				}).execute((Void[]) null);
			}
		}
	}
	/**
	 * Checks in to a live listing by extra.listing_id and finishes with a ShowInfoScreen_Extras
	 * result that describes the check-in.
	 */
	private final class TuneInLive implements View.OnClickListener {
		@Override public void onClick( View view ) {
			// The text and checkbox states are copied into finals on the UI thread before the task
			// starts, so the background call uses the values as they were when OK was clicked.
			final String comment = edit.getText().toString();
			final boolean tellFriends = post_friends.isChecked();
			final boolean tellFacebook = post_facebook.isChecked();
			final boolean tellTwitter = post_twitter.isChecked();
			Log.v("TuneIn::Tuning in", "Comment: "+comment+" tell friend: "+Boolean.toString(tellFriends)+" tell fb: "+Boolean.toString(tellFacebook)+" tell twit: "+Boolean.toString(tellTwitter));
			new AsyncProgressTask<CheckinInfo>(new AsyncProgressTask.AsyncProgressRunnable<CheckinInfo>() {
				@Override
				public IActivityReference activity() { return activity; }
				@Override
				public CheckinInfo doInBackground() throws Exception {
					return new ShowConnector(activity).checkin(extra.listing_id, comment, tellFriends, tellFacebook, tellTwitter);
				}
				@Override
				public void onCancelled() throws Exception {
					Toast.makeText(activity.context(), "Check In canceled. Please try again.", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onPostExecute(CheckinInfo result, Exception error) throws Exception {
					// An error or a null result only shows a toast; the screen stays open for a
					// retry.
					if (error != null || result == null) Toast.makeText(activity.context(), "Error checking into show. Please try again.", Toast.LENGTH_SHORT).show();
					else {
						ShowInfoScreen_Extras created = new ShowInfoScreen_Extras();
						created.listing_id = extra.listing_id;
						created.checkin_text = result.checkinText;
						// Only the first award is reported. With an empty award list, both the
						// image URL and the award name become empty strings.
						created.checkin_award_url = result.awards.isEmpty() ? "" : result.awards.get( 0 ).image_90.image_url;
						created.checkin_award_text = result.awards.isEmpty() ? "" : result.awards.get( 0 ).name;
						created.checkin_total_points = result.score.score_total;
						created.checkin_items = new ArrayList<String>();
						// The check-in titles are copied one by one into a new list owned by the
						// result extras.
						for (int i = 0; i < result.score.checkin_titles.size(); ++i) created.checkin_items.add( result.score.checkin_titles.get( i ) );
						// The screen finishes with the built result intent through the activity
						// reference.
						activity.finishWithCallback(created.create_goto_result(activity.context()));
					}
				};
				@Override
				public void onPreExecute() throws Exception {}
				@Override
				public String progressMessage() { return "Checking In to show"; }
			}).execute((Void[]) null);
		}
	}
	/**
	 * Same flow as TuneInLive, but it checks in by extra.dvr_id through ShowDvrConnector and
	 * reports through ShowDvrInfoScreen_Extras.
	 */
	private final class TuneInDvr implements View.OnClickListener {
		@Override public void onClick( View view ) {
			final String comment = edit.getText().toString();
			final boolean tellFriends = post_friends.isChecked();
			final boolean tellFacebook = post_facebook.isChecked();
			final boolean tellTwitter = post_twitter.isChecked();
			Log.v("TuneIn::Tuning in", "Comment: "+comment+" tell friend: "+Boolean.toString(tellFriends)+" tell fb: "+Boolean.toString(tellFacebook)+" tell twit: "+Boolean.toString(tellTwitter));
			new AsyncProgressTask<CheckinInfo>(new AsyncProgressTask.AsyncProgressRunnable<CheckinInfo>() {
				@Override
				public IActivityReference activity() {
					return activity;
				}
				@Override
				public CheckinInfo doInBackground() throws Exception {
					return new ShowDvrConnector(activity).checkin(extra.dvr_id, comment, tellFriends, tellFacebook, tellTwitter);
				}
				@Override
				public void onCancelled() throws Exception {
					Toast.makeText(activity.context(), "Check In canceled. Please try again.", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onPostExecute(CheckinInfo result, Exception error) throws Exception {
					if (error != null || result == null) Toast.makeText(activity.context(), "Error checking into show. Please try again.", Toast.LENGTH_SHORT).show();
					else {
						ShowDvrInfoScreen_Extras created = new ShowDvrInfoScreen_Extras();
						created.dvr_id = extra.dvr_id;
						created.checkin_text = result.checkinText;
						// As in the live case, an empty award list gives empty strings, and
						// otherwise the first award is used.
						created.checkin_award_url = result.awards.isEmpty() ? "" : result.awards.get( 0 ).image_90.image_url;
						created.checkin_award_text = result.awards.isEmpty() ? "" : result.awards.get( 0 ).name;
						created.checkin_total_points = result.score.score_total;
						created.checkin_items = new ArrayList<String>();
						for (int i = 0; i < result.score.checkin_titles.size(); ++i) created.checkin_items.add( result.score.checkin_titles.get( i ) );
						activity.finishWithCallback(created.create_goto_result(activity.context()));
					}
				};
				@Override public void onPreExecute() throws Exception {}
				@Override public String progressMessage() { return "Checking In to show"; }
			}).execute((Void[]) null);
		}
	}
}
