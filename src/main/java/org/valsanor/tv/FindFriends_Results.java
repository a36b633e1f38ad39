/*
 * Looks up user profiles through FriendConnector in the search mode carried by the launching
 * intent, and lists them with a way to open each profile or send a friend request. onCreate parses
 * the mode, wires the search button and calls updateSearchText. For Name, Phone and Email that
 * call only sets up the search box and waits for a tap. For Twitter, Facebook and AddressBook it
 * hides the box and fetches at once. Every fetch goes through fetchAndUpdate: fetchData fills the
 * shared results field on a background thread, then updateList builds a fresh adapter over it on
 * the UI thread.
 */
package org.valsanor.tv;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.valsanor.lib.android_connector.FriendConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;

public final class FindFriends_Results extends CoreScreen_Activity {
	private EditText edit_search;
	private RelativeLayout search_pane;
	/**
	 * Holds the mode parsed from the intent in onCreate; every branch in fetchData and
	 * updateSearchText reads it, so it must be parsed before either runs.
	 */
	private final FindFriends_Extra extras = new FindFriends_Extra();
	private ListView list;
	/**
	 * Null until a fetch assigns it; written by fetchData off the UI thread and read by updateList
	 * and its adapter, which read this field directly on each call rather than a copy.
	 */
	private ArrayList<UserProfile> results;

	/**
	 * Runs fetchData off the UI thread, then rebuilds the list. A failed search shows the error
	 * toast and leaves the list as it was.
	 */
	public void fetchAndUpdate() {
		AsyncProgressTask.AsyncProgressRunnable<Object> myRunnable = new AsyncProgressTask.AsyncProgressRunnable<Object>() {
			@Override
			public IActivityReference activity() {
				return activity;
			}
			@Override
			public Object doInBackground() throws Exception {
				// The data comes back through the results field rather than the return value, so
				// null is returned.
				fetchData();
				return null;
			}
			@Override
			public void onCancelled() throws Exception {
			}
			@Override
			public void onPostExecute(Object result, Exception exception) throws Exception {
				// Exceptions thrown by fetchData, including those rethrown after printing, arrive
				// here instead of reaching updateList.
				if (exception != null)
					Toast.makeText(activity().context(), "Error downloading friends!", Toast.LENGTH_SHORT).show();
				else {
					updateList();
				}
			}
			@Override
			public void onPreExecute() throws Exception {
			}
			@Override
			public String progressMessage() {
				return "Finding Friends";
			}
		};
		new AsyncProgressTask<Object>(myRunnable).execute((Void[]) null);
	}

	/**
	 * Fills results for the current mode. Name, Phone and Email do nothing when the search box is
	 * empty, so results keeps its earlier value, or stays null, which updateList treats as empty.
	 * Any exception is printed and thrown on, so the caller shows the error.
	 */
	protected final void fetchData() throws Exception {
		try {
			if (extras.getMode() == FindFriends_Extra.Modes.Name) {
				if (!TextUtils.isEmpty(edit_search.getText().toString())) {

					ArrayList<UserProfile> fetched = new FriendConnector(activity).find_unadded_by_name(edit_search.getText().toString());

					// Name results are sorted before display: copied into an array, sorted with
					// profileComp, then copied into a new list.
					final Comparator<UserProfile> comp = new profileComp();
					UserProfile[] profs = new UserProfile[fetched.size()];
					int i;
					for (i = 0; i < fetched.size(); i++) {
						profs[i] = fetched.get(i);
					}
					Arrays.sort(profs, comp);
					// results is replaced only after sorting succeeds, so an exception from the
					// connector or the sort leaves the previous list in place.
					results = new ArrayList<UserProfile>();
					for (i = 0; i < fetched.size(); i++) {
						results.add(profs[i]);
					}
				}
			}
			else if (extras.getMode() == FindFriends_Extra.Modes.Twitter) {
				// Twitter and Facebook modes use no typed input, so they never check the search
				// box.
				results = new FriendConnector(activity).find_unadded_by_twitter();
			}
			else if (extras.getMode() == FindFriends_Extra.Modes.Facebook) {
				results = new FriendConnector(activity).find_unadded_by_facebook();
			}
			else if (extras.getMode() == FindFriends_Extra.Modes.Phone) {
				if (!TextUtils.isEmpty(edit_search.getText().toString())) {
					results = new FriendConnector(activity).find_unadded_by_phone(edit_search.getText().toString());
				}
			}
			else if (extras.getMode() == FindFriends_Extra.Modes.Email) {
				if (!TextUtils.isEmpty(edit_search.getText().toString())) {
					// The connector takes a list of addresses, so the single typed address is
					// wrapped in a one-element list.
					ArrayList<String> emails = new ArrayList<String>();
					emails.add(edit_search.getText().toString());
					results = new FriendConnector(activity).find_unadded_by_email(emails);
				}
			}
			else if (extras.getMode() == FindFriends_Extra.Modes.AddressBook) {

				// Extract address book for found emails and send to server;

				// Get the ContentResolver
				ContentResolver content_resolver = getContentResolver();

				//  ArrayList to store email addresses;
				ArrayList<String> emails = new ArrayList<String>();

				// query for the email addresses of all contacts.
				Cursor emailCur =
					content_resolver.query(
					    Contacts.ContactMethods.CONTENT_EMAIL_URI, // Which table to go looking for the content URI.
					    new String[] { Contacts.ContactMethods.DATA }, // What columns we're interested in.
					    null, null, null);

				emailCur.getCount();

				// Every email row of every contact is added, so a contact with two addresses
				// contributes two entries and repeated addresses are kept.
				while (emailCur.moveToNext()) {
					String sEmail;
					// get the email married to EMAIL contact column.
					sEmail = emailCur.getString(emailCur.getColumnIndex(Contacts.ContactMethods.DATA));
					emails.add(sEmail);
					Log.v("FIND_ADDRESS_BOOK", "Fetch email: " + sEmail);
				}
				emailCur.close();

				// All collected addresses go to the server in a single call; with no contact
				// emails an empty list is sent.
				results = new FriendConnector(activity).find_unadded_by_email(emails);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so the background task reports it and the error toast is
			// shown.
			throw e;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriends_result_list);

		// Must run before updateSearchText below, which branches on the parsed mode.
		extras.parse(getIntent());
		Log.v("FindFriends_Results", "FIND_MODE = " + extras.getMode().toString());

		edit_search = (EditText) findViewById(R.id.edit_search);
		search_pane = (RelativeLayout) findViewById(R.id.layout_search);

		final Button btn_search = (Button) findViewById(R.id.imgview_search_friends);
		btn_search.setOnClickListener(new clickSearch());

		list = (ListView) findViewById(R.id.findfriends_result_list);

		// Called last because it may start a fetch right away, which needs edit_search,
		// search_pane and list already bound.
		updateSearchText();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(this.getClass().getName(), "back button pressed");
			// Starts the main find-friends screen with fresh extras, then still passes the key to
			// the default handling below.
			activity.startActivityWithCallback(new FindFriends_Extra().create(activity.context(), FindFriends_Main.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new adapter on every call. An empty or null result still sets an empty adapter, so
	 * earlier rows are cleared, and the toast explains why.
	 */
	private void updateList() {
		// No search has produced results yet (e.g. empty search text)
		if (results == null) {
			results = new ArrayList<UserProfile>();
		}
		if (results.size() == 0) {
			Toast.makeText(this, "Sorry, no matches were found", Toast.LENGTH_LONG).show();
		}

		ListAdapter adapter = new BaseAdapter() {
			@Override public int getCount() {
				return results.size();
			}
			@Override public Object getItem(int position) {
				return results.get(position);
			}
			@Override public long getItemId(int position) {
				return position;
			}
			@Override public View getView(int position, View convertView, ViewGroup parent) {

				final UserProfile user = results.get(position);

				final View layout;
				// A new row is inflated for every position, so convertView is never reused.
				layout = getLayoutInflater().inflate(R.layout.find_friends_result_listrow, null);

				ImageView image = (ImageView) layout.findViewById(R.id.imgview_friend_picture);
				if (user.image != null) {
					// Scaled to 100 by 100 with a default drawable; if the result is null the row
					// keeps the image from its layout.
					BitmapDrawable bitmap = user.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
					if (bitmap != null) {
						image.setImageDrawable(bitmap);
					}
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				TextView textName = (TextView) layout.findViewById(R.id.text_friend_name);
				textName.setText(user.name_first + " " + user.name_last);

				// The picture and the name both open the same profile screen, passing the user's
				// id as the "UID" extra.
				image.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						UserScreen_Extras extras = new UserScreen_Extras();
						Intent intent = extras.create_goto_profile(activity.context());
						intent.putExtra("UID", user.id);
						activity.startActivityWithCallback(intent);
					}
				});

				textName.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						UserScreen_Extras extras = new UserScreen_Extras();
						Intent intent = extras.create_goto_profile(activity.context());
						intent.putExtra("UID", user.id);
						activity.startActivityWithCallback(intent);
					}
				});

				// Sends a friend request to this user
				Button btnAdd = (Button) layout.findViewById(R.id.btn_add);
				btnAdd.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							FriendConnector fc = new FriendConnector(activity);
							// The request runs on the UI thread. On failure the exception is printed
							// and an error toast is shown.
							fc.add_uid(user.id);
							Toast toast = Toast.makeText(FindFriends_Results.this, "Friend request sent", Toast.LENGTH_LONG);
							// Shown at the top of the screen, 50 pixels down, instead of the
							// default position.
							toast.setGravity(Gravity.TOP, 0, 50);
							toast.show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FindFriends_Results.this, "Error sending friend request!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				return layout;
			}
		};

		list.setAdapter(adapter);
	}

	/**
	 * Typed modes only set a hint and keyboard type and wait for the search button; the others
	 * hide the search pane and fetch immediately. A mode matching no branch does neither.
	 */
	private void updateSearchText() {

		if (extras.getMode() == FindFriends_Extra.Modes.Name) {
			edit_search.setHint("Enter first or last name");
		}
		else if (extras.getMode() == FindFriends_Extra.Modes.Twitter) {
			search_pane.setVisibility(View.GONE);
			fetchAndUpdate();
		}
		else if (extras.getMode() == FindFriends_Extra.Modes.Facebook) {
			search_pane.setVisibility(View.GONE);
			fetchAndUpdate();
		}
		else if (extras.getMode() == FindFriends_Extra.Modes.AddressBook) {
			search_pane.setVisibility(View.GONE);
			fetchAndUpdate();
		}
		else if (extras.getMode() == FindFriends_Extra.Modes.Phone) {
			// Numeric keyboard for phone numbers.
			edit_search.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit_search.setHint("Enter phone number");
		}
		else if (extras.getMode() == FindFriends_Extra.Modes.Email) {
			edit_search.setHint("Enter email");
			// Text keyboard with the email-address variation.
			edit_search.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	protected final class clickSearch implements View.OnClickListener {
		public clickSearch() {
		}
		@Override public void onClick(View v) {
			// Each tap starts a new background fetch; nothing stops several from running at once.
			fetchAndUpdate();
		}
	}

	protected class profileComp implements Comparator<UserProfile> {
		@Override
		public int compare(UserProfile a, UserProfile b) {
			// Names are joined as "first last", so profiles sort by first name and then last name.
			// Example: "Ann Lee" against "Ann Bell" differs first at B versus L, so compare
			// returns 1 and Bell comes first.
			final String profa = a.name_first + " " + a.name_last;
			final String profb = b.name_first + " " + b.name_last;
			// A new default-locale Collator is taken on every comparison.
			final Collator collator = Collator.getInstance();
			final int comp = collator.compare(profa, profb);
			// Clamps the collator's result to -1, 0 or 1.
			return (comp < 0) ? -1 : ((comp == 0) ? 0 : 1);
		}
	}
}
