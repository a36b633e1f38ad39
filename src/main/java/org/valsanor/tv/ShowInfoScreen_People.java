/*
 * Lists the recent viewers of the episode behind this screen, one profile widget per row. The data
 * is fetched on the background side of an AsyncProgressTask. The episode is found by episode id
 * when extras carries one, and otherwise by listing id. The listing argument itself is not read.
 * onPostExecute either installs an adapter over the result or shows an error toast.
 */
package org.valsanor.tv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.beans.ShowEpisode;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.UserProfilesWidget;

public class ShowInfoScreen_People extends ShowInfoScreen_Core {
	@Override
	protected View.OnClickListener onclick_people() {
		return null;
	}

	@Override
	protected void body_format(final ShowListing listing) {
		AsyncProgressTask.AsyncProgressRunnable<ArrayList<UserProfile>> runnable = new AsyncProgressTask.AsyncProgressRunnable<ArrayList<UserProfile>>() {
			@Override
			public ArrayList<UserProfile> doInBackground() throws Exception {
				ArrayList<UserProfile> result = null;
				// TextUtils.isEmpty treats null and "" alike, so either one sends the lookup
				// through the listing id.
				if (!TextUtils.isEmpty(ShowInfoScreen_People.this.extras.episode_id)) {
					// Each step builds a fresh ShowConnector on the activity reference. The
					// episode lookup and the viewer lookup run one after the other inside
					// doInBackground.
					ShowEpisode episode = new ShowConnector(activity).episode_info(ShowInfoScreen_People.this.extras.episode_id);
					result = new ShowConnector(activity).episode_recent_viewers(episode);
				} else {
					ShowEpisode episode = new ShowConnector(activity).episode_for_listing(ShowInfoScreen_People.this.extras.listing_id);
					result = new ShowConnector(activity).episode_recent_viewers(episode);
				}
				return result;
			}

			@Override
			public void onPostExecute(final ArrayList<UserProfile> result, Exception throwable) {
				// An exception and a null result are handled the same way: a toast, then an early
				// return. Whatever adapter the list already had stays in place.
				if ((throwable != null) || (result == null)) {
					Toast.makeText(activity().context(), "Error downloading user profiles!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The adapter captures the result list, and its count follows the list's size. An
				// empty list gives an empty view, not an error.
				ShowInfoScreen_People.this.list.setAdapter(new BaseAdapter() {					
					@Override public int getCount() {
						return result.size();
					}
					@Override public Object getItem(int position) {
						return null;
					}
					@Override public long getItemId(int position) {
						return position;
					}
					@Override public View getView(int position, View convertView, ViewGroup parent) {
						// A new widget is built on every getView call, and null is passed in place
						// of convertView, so rows are not reused.
						UserProfilesWidget widget = UserProfilesWidget.create(ShowInfoScreen_People.this.activity, result.get(position));
						return widget.view(null);
					}
				});
			}

			@Override
			public void onPreExecute() {}

			@Override
			public void onCancelled() {}

			@Override
			public String progressMessage() {
				return "Downloading People";
			}

			@Override
			public IActivityReference activity() {
				return ShowInfoScreen_People.this.activity;
			}
		};
		new AsyncProgressTask<ArrayList<UserProfile>>(runnable).execute((Void[]) null);
	}

}
