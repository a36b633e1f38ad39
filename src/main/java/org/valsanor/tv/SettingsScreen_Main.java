/*
 * Builds the user settings screen: onCreate loads the profile edit panel, finds eight buttons and
 * attaches one listener class to each. The feedback, friend and logout listeners start other
 * screens or an email chooser. The location, password, Twitter and Facebook listeners open dialogs
 * or run AsyncProgressTask jobs that call UserConnector and report failures with toasts. The two
 * posting toggles flip a flag on the shared PreferencesConnector.self, save it, put the old value
 * back if saving fails, and redraw their button's checkbox icon from that flag. The static
 * updateProviderList fills a provider spinner from a zipcode box and is used by the location
 * dialog.
 */
package org.valsanor.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.FacebookApiConnector.Hook;
import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.android_connector.TwitterConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

final public class SettingsScreen_Main extends CoreScreen_Activity {
	/**
	 * Opens a system chooser for an ACTION_SEND email with a fixed recipient and subject and an
	 * empty body, so the user picks the mail app.
	 */
	private final class Click_Feedback implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Play Philo Feedback");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
	}

	private final class Click_FriendFind implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			FindFriends_Extra extra = new FindFriends_Extra();
			// FindFriends_Main receives show_tunein as false through the intent that extra.create
			// builds.
			extra.show_tunein = false;
			activity.startActivityWithCallback(extra.create(activity.context(),
					FindFriends_Main.class));
		}
	}

	private final class Click_FriendRequests implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.startActivityWithCallback(new Intent(activity.context(),
					SettingsScreen_FriendRequests.class));
		}
	}

	/**
	 * Builds the Change Location dialog entirely in code: a zipcode box with an Update button, a
	 * provider spinner, and Cancel and Save buttons.
	 */
	private final class Click_Location implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Setup Providers Spinner
			final Spinner providers = new Spinner(
					org.valsanor.tv.SettingsScreen_Main.this);
			// The spinner starts disabled with an empty adapter. updateProviderList replaces the
			// adapter and always re-enables the spinner in its finally block, even when the lookup
			// fails.
			providers.setEnabled(false);
			providers
					.setAdapter(new android.widget.BaseAdapter() {
						@Override
						public int getCount() {
							return 0;
						}

						@Override
						public Object getItem(int position) {
							return null;
						}

						@Override
						public long getItemId(int position) {
							return 0;
						}

						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							return null;
						}
					});

			// Setup Zipcode EditText
			final EditText zipcode = new EditText(
					org.valsanor.tv.SettingsScreen_Main.this);
			zipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
			// With no saved zipcode the box starts empty, so the lookup just below fails to parse
			// and the spinner stays empty but enabled.
			zipcode.setText(PreferencesConnector.self.zipCode != null ? PreferencesConnector.self.zipCode
					.toString() : "");
			InputFilter[] FilterArray = new InputFilter[1];
			// Caps input at five characters, which together with the number input type matches the
			// exactly-five check on Save.
			FilterArray[0] = new InputFilter.LengthFilter(5);
			zipcode.setFilters(FilterArray);

			// Runs the lookup right away for the saved zipcode, so a returning user sees their
			// providers when the dialog opens.
			updateProviderList(zipcode, providers, activity, true);

			LinearLayout layout = new LinearLayout(org.valsanor.tv.SettingsScreen_Main.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout zip_layout = new LinearLayout(org.valsanor.tv.SettingsScreen_Main.this);
			zip_layout.setOrientation(LinearLayout.HORIZONTAL);

			// Setup zip/provider area
			TextView view = new TextView(org.valsanor.tv.SettingsScreen_Main.this);
			view.setText("Zipcode");
			view.setWidth(150);
			layout.addView(view, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			zip_layout.addView(zipcode, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			final Button update_button = new Button(
					org.valsanor.tv.SettingsScreen_Main.this);
			update_button.setText("Update");
			update_button
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reruns the lookup with whatever the box holds when Update is
							// pressed.
							updateProviderList(zipcode, providers, activity,
									false);
						}
					});
			zip_layout.addView(update_button, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			layout.addView(zip_layout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			view = new TextView(org.valsanor.tv.SettingsScreen_Main.this);
			view.setText("Providers");
			layout.addView(view, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Providers spinner
			layout.addView(providers, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Setup Dialog Box
			AlertDialog.Builder builder = new AlertDialog.Builder(
					org.valsanor.tv.SettingsScreen_Main.this);
			builder.setTitle("Change Location");
			builder.setView(layout);
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("Save",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String value_zipcode = zipcode.getText()
									.toString();
							final Object value_provider = providers
									.getSelectedItem();
							final long id = providers.getSelectedItemId();

							// Anything other than exactly five characters is rejected without
							// saving. For example, "9021" shows the zipcode toast.
							if (TextUtils.isEmpty(value_zipcode)
									|| value_zipcode.length() != 5) {
								Toast.makeText(
										activity.context(),
										"Please enter a zipcode in the box above",
										Toast.LENGTH_SHORT).show();
								return;
							} else if (value_provider == null
									|| id == Long.MIN_VALUE) {
								Toast.makeText(
										activity.context(),
										"Please select a provider from the box above",
										Toast.LENGTH_SHORT).show();
								return;
							} else {

								// Save!
								new AsyncProgressTask<Void>(
										new AsyncProgressRunnable<Void>() {
											@Override
											public IActivityReference activity() {
												return activity;
											}

											@Override
											public void onPreExecute()
													throws Exception {
											}

											@Override
											public Void doInBackground()
													throws Exception {
												// Only the zipcode and the chosen provider's id are
												// sent, and every other edit argument is null. The
												// cast holds because the adapter from
												// updateProviderList returns ShowLineup items.
												new UserConnector(activity)
														.edit(null, null, null,
																null, null,
																null, null,
																value_zipcode,
																((ShowLineup) value_provider).id,
																null, null,
																null, null,
																null);
												return null;
											}

											@Override
											public void onPostExecute(
													Void result, Exception e)
													throws Exception {
												// The dialog closes once the task finishes, whether
												// or not the save raised an exception, which gets a
												// toast.
												dialog.dismiss();
												if (e != null) Toast.makeText(activity.context(), "Error saving location & provider!", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onCancelled()
													throws Exception {
											}

											@Override
											public String progressMessage() {
												return "Saving location & provider ...";
											}

										}).execute((Void[]) null);
							}
						}
					});

			builder.create().show();
		}
	}

	private final class Click_Logout implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Even if the server logout throws, the finally block clears the stored user token and
			// opens SplashScreen, so the user is always logged out locally.
			try {
				new LoginConnector(activity).logout_user();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				new PreferencesConnector(SettingsScreen_Main.this)
						.user_token(null);
				Intent intent = new Intent(activity.context(),
						SplashScreen.class);
				activity.startActivityNoCallback(intent);
			}
		}
	}

	/**
	 * Shows a dialog holding a single password box and saves a non-empty entry in the background.
	 */
	private final class Click_Password implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final EditText password = new EditText(
					org.valsanor.tv.SettingsScreen_Main.this);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					org.valsanor.tv.SettingsScreen_Main.this);
			builder.setTitle("Change Password");
			builder.setView(password);
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("Save",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is dismissed before this check. An empty entry simply
							// returns, with no toast and no save.
							if (TextUtils.isEmpty(password.getText().toString())) {
								return;
							} else {
								// Save!
								new AsyncProgressTask<Void>(
										new AsyncProgressRunnable<Void>() {
											@Override
											public IActivityReference activity() {
												return activity;
											}

											@Override
											public void onPreExecute()
													throws Exception {
											}

											@Override
											public Void doInBackground()
													throws Exception {
												// The password text goes in as the second edit
												// argument, and every other argument is null. The
												// text is read when doInBackground runs, not when
												// Save is pressed.
												new UserConnector(activity)
														.edit(null, password
																.getText()
																.toString(),
																null, null,
																null, null,
																null, null,
																null, null,
																null, null,
																null, null);
												return null;
											}

											@Override
											public void onPostExecute(
													Void result, Exception e)
													throws Exception {
												if (e != null) Toast.makeText(activity.context(), "Error saving password!", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onCancelled()
													throws Exception {
											}

											@Override
											public String progressMessage() {
												return "Saving password ...";
											}

										}).execute((Void[]) null);
							}
						}
					});

			builder.create().show();
		}
	}

	/**
	 * Toggles the post-to-Twitter setting, linking a Twitter account first when none is stored.
	 */
	private final class Click_Twitter implements View.OnClickListener {
		/**
		 * Target value for the toggle, recomputed on every click as the opposite of the stored
		 * flag.
		 */
		private boolean next = true;

		@Override
		public void onClick(View v) {
			next = !PreferencesConnector.self.postToTwitter;

			// Captured before the save so onPostExecute can roll the flag back.
			final boolean orig = PreferencesConnector.self.postToTwitter;
			Runnable twitter_runnable = new Runnable() {
				@Override
				public void run() {
					new AsyncProgressTask<Void>(
							new AsyncProgressRunnable<Void>() {
								@Override
								public IActivityReference activity() {
									return activity;
								}

								@Override
								public void onPreExecute() throws Exception {
								}

								@Override
								public Void doInBackground() throws Exception {
									// save_post_to_twitter takes no arguments, so the new value
									// must be on PreferencesConnector.self before it is called.
									PreferencesConnector.self.postToTwitter = next;
									new UserConnector(activity)
											.save_post_to_twitter();
									return null;
								}

								@Override
								public void onPostExecute(Void result,
										Exception e) throws Exception {
									if (e != null) {
										Toast.makeText(
												activity.context(),
												"An error occured saving your Twitter settings. Please try again later",
												Toast.LENGTH_LONG).show();
										// Rollback example: the flag is false, the click sets next
										// to true, the save throws, and the flag returns to false,
										// so updateButtons keeps the unchecked icon.
										PreferencesConnector.self.postToTwitter = orig;
									}
									updateButtons();
								}

								@Override
								public void onCancelled() throws Exception {
									Toast.makeText(activity.context(),
											"Saving settings canceled",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public String progressMessage() {
									return "Saving Twitter Settings";
								}

							}).execute((Void[]) null);
				}
			};

			// Without a linked account the save runnable is not run here; it is handed to
			// link_existing_user instead.
			if (PreferencesConnector.self.social_network_twitter != null) {
				twitter_runnable.run();
			} else {
				new TwitterConnector(activity)
						.link_existing_user(twitter_runnable);
			}
		}

		/**
		 * getCompoundDrawables returns left, top, right and bottom in that order. Only index 2,
		 * the right icon, is swapped for the on or off checkbox matching the current flag, and the
		 * other three are kept.
		 */
		private void updateButtons() {
			Button button = (Button) findViewById(R.id.btn_user_edit_posttwitter);
			Drawable[] drawables = button.getCompoundDrawables();
			drawables[2] = activity
					.context()
					.getResources()
					.getDrawable(
							PreferencesConnector.self.postToTwitter ? android.R.drawable.checkbox_on_background
									: android.R.drawable.checkbox_off_background);
			button.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
					drawables[1], drawables[2], drawables[3]);
		}
	}

	/**
	 * Same toggle pattern as Click_Twitter, but an unlinked account goes through
	 * FacebookApiConnector with HookSuccess and HookFailure as callbacks.
	 */
	private final class Click_Facebook implements View.OnClickListener {
		private boolean next = true;

		@Override
		public void onClick(View v) {
			next = !PreferencesConnector.self.postToFacebook;

			if (PreferencesConnector.self.social_network_facebook != null) {
				final boolean orig = PreferencesConnector.self.postToFacebook;

				new AsyncProgressTask<Void>(
						new AsyncProgressRunnable<Void>() {
							@Override
							public IActivityReference activity() {
								return activity;
							}

							@Override
							public void onPreExecute() throws Exception {
							}

							@Override
							public Void doInBackground() throws Exception {
								PreferencesConnector.self.postToFacebook = next;
								new UserConnector(activity)
										.save_post_to_facebook();
								return null;
							}

							@Override
							public void onPostExecute(Void result, Exception e)
									throws Exception {
								if (e != null) {
									Toast.makeText(
											activity.context(),
											"An error occured saving your Facebook settings. Please try again later",
											Toast.LENGTH_LONG).show();
									PreferencesConnector.self.postToFacebook = orig;
								}
								updateButtons();
							}

							@Override
							public void onCancelled() throws Exception {
								Toast.makeText(activity.context(),
										"Saving settings canceled",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public String progressMessage() {
								return "Saving Facebook Settings";
							}

						}).execute((Void[]) null);
			} else {
				// The object returned by FacebookApiConnector.get is run at once. Its outcome
				// arrives only through the two hooks, which then save the toggle or report the
				// fault.
				FacebookApiConnector.get(activity, new HookSuccess(),
						new HookFailure(), false).run();
			}
		}

		private void updateButtons() {
			Button button = (Button) findViewById(R.id.btn_user_edit_postfacebook);
			Drawable[] drawables = button.getCompoundDrawables();
			drawables[2] = activity
					.context()
					.getResources()
					.getDrawable(
							PreferencesConnector.self.postToFacebook ? android.R.drawable.checkbox_on_background
									: android.R.drawable.checkbox_off_background);
			button.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
					drawables[1], drawables[2], drawables[3]);
		}

		/**
		 * Receives a token. It is passed to connect_to_facebook only when no Facebook account
		 * is linked yet, and then the toggled value is saved.
		 */
		private final class HookSuccess implements Hook<String> {
			@Override
			public void run(String token) {
				Log.e("HookSuccess", token);
				new AlertDialog.Builder(activity.context())
						.setTitle("HookSuccess").setMessage(token).create().show();

				// The original value is captured again here because this path does not pass
				// through the AsyncProgressTask rollback in onClick.
				final boolean orig = PreferencesConnector.self.postToFacebook;
				try {
					if (PreferencesConnector.self.social_network_facebook == null) {
						new UserConnector(activity).connect_to_facebook(token);
					}

					PreferencesConnector.self.postToFacebook = next;
					new UserConnector(activity).save_post_to_facebook();
				} catch (Exception e1) {
					// A failure while linking or saving is routed to HookFailure with the
					// exception message, and the flag is restored. updateButtons then runs in both
					// the success and failure cases.
					new HookFailure().run(e1.getMessage());
					PreferencesConnector.self.postToFacebook = orig;
				}

				updateButtons();
			}
		}

		private final class HookFailure implements Hook<String> {
			@Override
			public void run(String fault) {
				// String.valueOf turns a null fault into the text "null", because Log.e needs a
				// non-null message.
				Log.e("HookFailure", String.valueOf(fault));
				new AlertDialog.Builder(activity.context())
						.setTitle("HookFailure").setMessage(fault).create().show();
			}
		}
	}

	/**
	 * Reads the zipcode box, asks ShowConnector for that zipcode's providers and installs them as
	 * the spinner's adapter. Any exception is printed, the previous adapter is left in place, and
	 * the spinner is enabled in every case.
	 */
	public static void updateProviderList(final EditText zipcode,
			final Spinner providers, final IActivityReference activity,
			boolean first) {
		try {
			Log.v("Zipcode", "Updating providers");
			Toast toast = Toast.makeText(activity.context(),
					"Updating Provider List", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();

			// Parsing drops leading zeros, so a zipcode that starts with 0 is checked by its
			// length instead. For example, "00501" has five digits and passes, while "1234" fails
			// the 10000 limit.
			boolean bPrependZero = false;
			String sZip = zipcode.getText().toString();
			if (sZip.length() > 0 && "0".equals(sZip.substring(0, 1))) {
				bPrependZero = true;
			}

			// Empty or non-numeric text throws NumberFormatException here. It is caught below, so
			// the spinner keeps its old adapter.
			Long value = Long.parseLong(zipcode.getText().toString());
			if (bPrependZero ? sZip.length() < 5 : value < 10000) {
				return;
			}

			final ArrayList<ShowLineup> providers_list = new ShowConnector(
					activity).providers_list(value);
			new ShowLineup();
			// Row ids are the row positions, so any selected provider has an id of 0 or more and
			// passes the Long.MIN_VALUE check on Save.
			providers.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return providers_list.size();
				}

				@Override
				public Object getItem(int position) {
					return providers_list.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Each call creates a new black TextView showing the provider title and does
					// not reuse convertView.
					TextView view = new TextView(activity.context());
					view.setText(((ShowLineup) getItem(position)).title_provider);
					view.setTextColor(Color.BLACK);
					return view;
				}

				@Override
				public boolean isEnabled(int position) {
					return true;
				}
			});

			// Preselects the first provider so Save works without the user touching the spinner.
			providers.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			providers.setEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_panel);

		final View feedback = findViewById(R.id.btn_user_edit_feedback);
		final View findfriends = findViewById(R.id.btn_user_edit_findfriends);
		final View friendrequests = findViewById(R.id.btn_user_edit_friendrequests);
		final View location = findViewById(R.id.btn_user_edit_location);
		final View logout = findViewById(R.id.btn_user_edit_logout);
		final View postfacebook = findViewById(R.id.btn_user_edit_postfacebook);
		final View posttwitter = findViewById(R.id.btn_user_edit_posttwitter);
		final View password = findViewById(R.id.btn_user_edit_password);

		feedback.setOnClickListener(new Click_Feedback());
		findfriends.setOnClickListener(new Click_FriendFind());
		friendrequests.setOnClickListener(new Click_FriendRequests());
		location.setOnClickListener(new Click_Location());
		logout.setOnClickListener(new Click_Logout());
		postfacebook.setOnClickListener(new Click_Facebook());
		// A separate Click_Facebook instance draws the initial checkbox. That is enough because
		// updateButtons reads only the shared flag and the button looked up by id.
		new Click_Facebook().updateButtons();
		posttwitter.setOnClickListener(new Click_Twitter());
		// The Twitter checkbox is drawn the same way, from
		// PreferencesConnector.self.postToTwitter.
		new Click_Twitter().updateButtons();
		password.setOnClickListener(new Click_Password());
	}
}
