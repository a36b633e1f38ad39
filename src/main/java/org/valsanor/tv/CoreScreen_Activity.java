/*
 * Adds a shared options menu, inflated from XML, to every screen that extends this class. Each
 * item opens a top-level screen through the activity reference. Both menu methods are final, so
 * subclasses cannot change the menu or its routing.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.valsanor.lib.android_connector.PreferencesConnector;

/** A Philo activity which uses an option menu */
public abstract class CoreScreen_Activity extends CoreActivity_Activity {

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Create from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        // Returning true makes the menu display.
        return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_activity: {
				Intent intent = new Intent(this, ActivityScreen.class);
				// CLEAR_TOP reuses an ActivityScreen already in the task and removes the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.activity.startActivityWithCallback(intent);
				return true;
			}
			case R.id.menu_shows: {
				this.activity.startActivityWithCallback(new Intent(this, ShowsScreen_Favorites.class));
				return true;
			}
			case R.id.menu_comments: {
				CommentsScreen_Extras extras = new CommentsScreen_Extras();
				// The comments menu always opens the Watching tab.
				this.activity.startActivityWithCallback(extras.create(this, CommentsScreen_Watching.class));
				return true;
			}
			case R.id.menu_awards: {
				AwardsScreen_Extras extras = new AwardsScreen_Extras();
				this.activity.startActivityWithCallback(extras.create_goto_awards(this));
				return true;
			}
			case R.id.menu_settings: {
				UserScreen_Extras extras = new UserScreen_Extras();
				extras.uid = PreferencesConnector.self.id;

				this.activity.startActivityNoCallback(new Intent(this.activity.context(), SettingsScreen_Main.class));
				return true;
			}
			// Unknown item ids fall back to the framework's default handling.
			default: return super.onOptionsItemSelected(item);
		}
	}
}
