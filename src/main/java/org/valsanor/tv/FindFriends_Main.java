/*
 * Find-friends hub showing an HTML banner, six navigation rows and an optional tune-in button.
 * Most rows open the results screen with a search mode through the shared extras. The Twitter row
 * uses the Twitter connector's own click handler. The Facebook row goes straight to Facebook
 * results when the user already has a Facebook link. Otherwise it runs the Facebook API flow: the
 * success hook links the token to the account before opening results, and the failure hook shows
 * the error.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.TwitterConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.tv.FindFriends_Extra.Modes;

public final class FindFriends_Main extends CoreScreen_Activity {
	private final FindFriends_Extra extras = new FindFriends_Extra();
	/**
	 * Created in onCreate with this screen's hooks. It runs only from the Facebook row when no
	 * Facebook link exists yet.
	 */
	private FacebookApiConnector.FacebookApiCallback facebook_api;
	private static final String HEADER_MESSAGE = "<b>Philo</b> makes TV social again! So connect with your friends and watch, chat, and win together.";
	public static boolean is_clickable = true;

	/** Receives the user's Facebook oauth token, connects the account
	 * 	 and opens the Facebook friend results. On error the failure hook is run. */
	private final class HookSuccess implements FacebookApiConnector.Hook<String> {
		@Override
		public void run(String oauth) {
			Log.e("HookSuccess", "Facebook token received");
			// Links the account before opening the results, so results load with the connection in
			// place. A failure in either step goes to the failure hook with the exception message.
			try {
				new UserConnector(FindFriends_Main.this.activity).connect_to_facebook(oauth);
				FindFriends_Main.this.connect();
			}
			catch (Exception ex) { this.onError.run(ex.getMessage()); }
		}

		private final HookFailure onError = new HookFailure();
	}

	/** Shows the Facebook error message to the user */
	private final class HookFailure implements FacebookApiConnector.Hook<String> {
		@Override
		public void run(String error) {
			// String.valueOf lets a null error be logged as the text "null".
			Log.e("HookFailure", String.valueOf(error));
			Toast.makeText(FindFriends_Main.this.activity.context(),
					"Facebook Error: " + error, Toast.LENGTH_LONG).show();
		}
	}

	// Adaptor for all rows for connecting to friends.
	private final class ListAdaptor extends BaseAdapter {
		private ListAdaptor(ArrayList<View> rows) {
			this.views = rows;
		}
		private final ArrayList<View> views;
		@Override
		public int getCount() { return views.size(); }

		@Override
		public Object getItem(int position) { return views.get(position); }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt row for each position and ignores convertView. Each row view is
			// reused exactly as built.
			return (View) this.getItem(position);
		}
	}

	/** Creates a navigation row with the given title and click handler */
	private View body_row(String title, OnClickListener onclick) {
		// Create row from XML
		View row = this.getLayoutInflater().inflate(R.layout.find_friends_nav_listrow, null);
		((TextView)row.findViewById(R.id.text_friend_nav_title)).setText(title);

		// Handle onclick
		row.setOnClickListener(onclick);

		return row;
	}

	/**
	 * Opens results in Facebook mode. Both the success hook and the already-linked Facebook row
	 * lead here.
	 */
	private void connect() {
		this.activity.startActivityWithCallback(
					this.extras.create_goto_results(
						this.activity.context(), Modes.Facebook));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findfriends_main);
		// Parsed before the tune-in block below reads show_tunein.
		this.extras.parse(this.getIntent());

		this.facebook_api = FacebookApiConnector.get(this.activity, new FindFriends_Main.HookSuccess(), new FindFriends_Main.HookFailure(), false);
		{ // Create banner
			TextView text = (TextView)this.findViewById(R.id.findfriends_main_banner);
			text.setText(Html.fromHtml(HEADER_MESSAGE));
		}

		{ // Create list
			ArrayList<View> rows = new ArrayList<View>();
			rows.add(this.body_row("Scan my address book", new Click_FindAddressbook()));
			rows.add(this.body_row("Find Twitter friends", new TwitterConnector.ViewTwitterConnector(this.activity, null)));
			rows.add(this.body_row("Find Facebook friends", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An existing Facebook link skips the token request and opens results
					// directly.
					if (PreferencesConnector.self.social_network_facebook != null)
						FindFriends_Main.this.connect();
					else
						FindFriends_Main.this.facebook_api.run();
				}
			}));
			rows.add(this.body_row("Find by name", new Click_FindName()));
			rows.add(this.body_row("Find using phone number", new Click_FindPhone()));
			rows.add(this.body_row("Find by email", new Click_FindEmail()));

			ListView list = (ListView)this.findViewById(R.id.findfriends_main_list);
			list.setAdapter(new ListAdaptor(rows));
		}

		{ // Tunein Button
			View view = this.findViewById(R.id.findfriends_main_tunein);
			// The tune-in button is shown only when this screen was launched with TUNE_IN true.
			if (this.extras.show_tunein) {
				view.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
					Intent intent = new Intent(FindFriends_Main.this.activity.context(), ActivityScreen.class);
					// setFlags replaces any earlier flags before NO_HISTORY is added. The opened
					// ActivityScreen is not kept in history once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					FindFriends_Main.this.activity.startActivityWithCallback(intent);
				}});
			}
			else
				view.setVisibility(View.GONE);
		}
	}

	/**
	 * Each Click_ handler opens the results screen with its own mode. That mode then stays set on
	 * the shared extras.
	 */
	private final class Click_FindAddressbook implements OnClickListener { @Override public void onClick(View v) {
		FindFriends_Main.this.activity.startActivityWithCallback(
				FindFriends_Main.this.extras.create_goto_results(
						FindFriends_Main.this.activity.context(), Modes.AddressBook));
	}}

	private final class Click_FindEmail implements OnClickListener { @Override public void onClick(View v) {
		FindFriends_Main.this.activity.startActivityWithCallback(
				FindFriends_Main.this.extras.create_goto_results(
						FindFriends_Main.this.activity.context(), Modes.Email));
	}}

	private final class Click_FindName implements OnClickListener { @Override public void onClick(View v) {
		FindFriends_Main.this.activity.startActivityWithCallback(
				FindFriends_Main.this.extras.create_goto_results(
						FindFriends_Main.this.activity.context(), Modes.Name));
	}}

	private final class Click_FindPhone implements OnClickListener { @Override public void onClick(View v) {
		FindFriends_Main.this.activity.startActivityWithCallback(
				FindFriends_Main.this.extras.create_goto_results(
						FindFriends_Main.this.activity.context(), Modes.Phone));
	}}

}
