/*
 * Profile tab of the user screens, showing the viewed user's last check-in, social network links
 * and one action button. The base class downloads the profile, fetch_data passes it straight
 * through, and render_data fills the panel that onRefresh inflated. Whether the viewed uid equals
 * the signed-in user's id decides between friend actions and an Edit Settings button.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.valsanor.lib.android_connector.FriendConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.drawable.ButtonCore;
import org.valsanor.tv.drawable.ButtonDefault;
import org.valsanor.tv.drawable.ButtonRed;
import org.valsanor.tv.drawable.ButtonYellow;
import org.valsanor.tv.utils.DateUtils;

public class UserScreen_Profile extends UserScreen_Core<UserProfile> {

	private View profile_panel;

	protected UserProfile fetch_data(UserProfile user)
	{
		// No extra request: the profile the base class downloaded is the data.
		return user;
	}
	
	@Override
	protected View.OnClickListener onclick_profile() {
		// The Profile button has no action on this screen.
		return null;
	}

	protected void onRefresh()
	{
		super.onRefresh();
		contents.removeAllViews();
		contents.setBackgroundResource(R.drawable.image_friend_profile_panel_background);
		// profile_panel is set here, in the same call that starts the download, and render_data
		// reads it.
		profile_panel = getLayoutInflater().inflate(R.layout.profile_profile_panel, null);
		contents.addView( profile_panel, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT
		));
	}

	protected void render_data( final UserProfile user )
	{
		// Last show watched
		if( user.lastCheckin == null )
			profile_panel.findViewById(R.id.layout_friend_profile_info).setVisibility(View.GONE);
		else
		{
			if(user.lastCheckin.lastComment != null )
				((TextView)profile_panel.findViewById(R.id.text_friend_title)).setText(user.lastCheckin.lastComment.comment_title);
			else
			{
				// Title fallback is show title, then episode title, then listing title, else
				// empty; e.g. an empty show title with episode title "Pilot" shows "Pilot".
				String sTitle = "";
				if(!TextUtils.isEmpty(user.lastCheckin.listing.episode.show_title))
					sTitle = user.lastCheckin.listing.episode.show_title;
				else if(!TextUtils.isEmpty(user.lastCheckin.listing.episode.episode_title))
					sTitle = user.lastCheckin.listing.episode.episode_title;
				else if(!TextUtils.isEmpty(user.lastCheckin.listing.title))
					sTitle = user.lastCheckin.listing.title;
				((TextView)profile_panel.findViewById(R.id.text_friend_title)).setText(sTitle);
			}
			((TextView)profile_panel.findViewById(R.id.text_friend_status)).setText(DateUtils.getActivityTimeString(user.lastCheckin.timestamp));
			if( user.lastCheckin.lastComment != null )
				((TextView)profile_panel.findViewById(R.id.text_friend_comment)).setText(user.lastCheckin.lastComment.comment_text);
			else
				((TextView)profile_panel.findViewById(R.id.text_friend_comment)).setText("");
		}

		// Social Network links
		Integer selfId = PreferencesConnector.self.id;
		Button button;
		button = (Button)profile_panel.findViewById(R.id.profile_profile_panel_twitter);
		// The button shows only when a Twitter name is present, and the link uses that name, e.g.
		// name "abc" opens twitter.com/abc.
		if( user.social_network_twitter == null || TextUtils.isEmpty(user.social_network_twitter.name))
			button.setVisibility(View.GONE);
		else
		{
			button.setText(" "+user.social_network_twitter.name);
			button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					startActivity(
						new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://twitter.com/"+user.social_network_twitter.name)
						)
					);
				}
			});
		}
		
		button = (Button)profile_panel.findViewById(R.id.profile_profile_panel_facebook);
		// Shown only when a Facebook name is present, though the link below uses the id.
		if( user.social_network_facebook == null || TextUtils.isEmpty(user.social_network_facebook.name))
			button.setVisibility(View.GONE);
		else
		{
			button.setText(" "+user.social_network_facebook.name);
			button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Facebook links use the numeric id, for example id 42 gives
					// profile.php?id=42. Twitter links use the name.
					startActivity(
						new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(	"http://www.facebook.com/profile.php?id="
										+Long.toString(user.social_network_facebook.id ))
						)
					);
				}
			});
		}

		// Action Buttons
		final LinearLayout button_layout = (LinearLayout)profile_panel.findViewById(R.id.profile_profile_panel_buttons);
		// extras.uid is compared with the unboxed signed-in id: another user's profile gets Add as
		// Friend or Unfriend, while your own gets Edit Settings.
		if( extras.uid != selfId ){
			ButtonCore action_button;
			// Compared by reference to Boolean.FALSE: an autoboxed false matches, while true or
			// null lead to the Unfriend button.
			if( user.myFriend == Boolean.FALSE )
			{
				action_button = new ButtonYellow(this);
				action_button.setText("Add as Friend");
				action_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						try {
							// The toast shows only when add_uid returns without throwing. Failures
							// are printed and get an error toast.
							new FriendConnector(activity).add_uid(extras.uid);
							Toast.makeText(UserScreen_Profile.this, "Friend request sent", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(UserScreen_Profile.this, "Error sending friend request!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else
			{
				action_button = new ButtonRed(this);
				action_button.setText("Unfriend");
				action_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						try{
							// Same pattern as adding: a toast only if remove returns, an error
							// toast on any exception, and the button itself is not changed
							// afterwards.
							final FriendConnector friends = new FriendConnector(activity);
							friends.remove(extras.uid);
							Toast.makeText(activity.context(), "User has been unfriended", Toast.LENGTH_LONG).show();
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(activity.context(), "Error removing friend!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			// Added to the button layout of the panel that onRefresh created fresh, so one action
			// button appears per load.
			button_layout.addView(
				action_button,
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				)
			);
		}
		else
		{
			final ButtonDefault action_button = new ButtonDefault(this);
			action_button.setText("Edit Settings");
			action_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.startActivityNoCallback(new Intent(
						activity.context(),
						SettingsScreen_Main.class
					));
				}
			});
			button_layout.addView(
				action_button,
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				)
			);
		}
	}


}
