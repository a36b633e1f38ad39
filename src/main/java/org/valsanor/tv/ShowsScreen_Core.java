/*
 * Base for the favorites, trending and suggested show lists. The final onCreate builds a header
 * with a "Shows" label and a refresh button, then a bar of three navigation buttons, finds the
 * list, and calls onRefresh. onRefresh first redraws the user's tuned-in status on the calling
 * thread. It then runs the subclass's fetch_data in the background, wraps each listing in a
 * widget, and builds an adapter that is installed in onPostExecute. Each subclass supplies
 * fetch_data and returns null for its own button's listener.
 */
package org.valsanor.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowListingWidget;
import org.valsanor.tv.widgets.UserStatusWidget;

public abstract class ShowsScreen_Core extends CoreScreen_Activity {
	// Variables 
	private ListView list;

	// Functions
	protected View.OnClickListener onclick_favorites() {
		// Navigation finishes this screen through finishWithCallback with an intent for the target
		// screen. The trending and suggested listeners below work the same way.
		return new View.OnClickListener() {
			@Override public void onClick(View view) {
				activity.finishWithCallback(new Intent(activity.context(), ShowsScreen_Favorites.class));
			}
		};
	}

	protected View.OnClickListener onclick_trending() {
		return new View.OnClickListener() {
			@Override public void onClick(View view) {
				activity.finishWithCallback(new Intent(activity.context(), ShowsScreen_Trending.class));
			}
		};
	}

	protected View.OnClickListener onclick_suggested() {
		return new View.OnClickListener() {
			@Override public void onClick(View view) {
				activity.finishWithCallback(new Intent(activity.context(), ShowsScreen_Suggested.class));
			}
		};
	}

	/**
	 * Called inside doInBackground. A thrown exception or a null return ends in the error toast.
	 */
	protected abstract ArrayList<ShowListing> fetch_data() throws Exception;

	// Hooks
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.shows_screen);

		ViewStub stub_header = (ViewStub) this.findViewById(R.id.shows_header);
		View header = stub_header.inflate();
		{
			TextView label = (TextView) header.findViewById(R.id.text_header);
			label.setText("Shows");
		}
		header.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ShowsScreen_Core.this.onRefresh();
			}
		});

		ButtonBar button_bar = (ButtonBar) this.findViewById(R.id.shows_buttonbar);
		{
			ButtonGraphite button = new ButtonGraphite(this);
			button.setText("Favorites");
			// A subclass may return null here. That value is passed straight to
			// setOnClickListener.
			button.setOnClickListener(onclick_favorites());
			button_bar.add(button);
		}
		{
			ButtonGraphite button = new ButtonGraphite(this);
			button.setText("Trending");
			button.setOnClickListener(onclick_trending());
			button_bar.add(button);
		}
		{
			ButtonGraphite button = new ButtonGraphite(this);
			button.setText("Suggested");
			button.setOnClickListener(onclick_suggested());
			button_bar.add(button);
		}

		list = (ListView) this.findViewById(R.id.shows_list);

		// The first load happens at creation, and the header's refresh button repeats it.
		this.onRefresh();
	}

	@Override
	protected void onRefresh() {
		// show whether the user is currently tuned in
		{
			LinearLayout userstatus_area = (LinearLayout) this.findViewById(R.id.shows_userstatus);
			// The area is cleared first so that repeated refreshes do not stack status widgets.
			userstatus_area.removeAllViews();
			UserProfile self = PreferencesConnector.self;
			UserStatus mystatus = new UserStatus(self);
			// Tuned-in status depends only on whether lastCheckin is non-null.
			// PreferencesConnector.self must already be set, or this line throws.
			if (self.lastCheckin != null) { 
				mystatus.status_type = UserStatus.StatusTypeEnum.tuned_in.toString();
			} else { 
				mystatus.status_type = UserStatus.StatusTypeEnum.not_tuned_in.toString();
			}
			UserStatusWidget status_widget = UserStatusWidget.create(activity, mystatus);
			LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			userstatus_area.addView(status_widget.view(null), layout_params);
		}

		AsyncProgressTask.AsyncProgressRunnable<BaseAdapter> command = new AsyncProgressTask.AsyncProgressRunnable<BaseAdapter>() {
			@Override public BaseAdapter doInBackground() throws Exception {
				final ArrayList<ShowListing> all_shows = fetch_data();
				// Widgets are created on the background side. The adapter built there keeps them
				// in this list.
				final ArrayList<ShowListingWidget> result = new ArrayList<ShowListingWidget>();
				for (int z = 0; z < all_shows.size(); z++) {
					ShowListing bean = all_shows.get(z);
					ShowListingWidget widget = ShowListingWidget.create(activity, bean);
					result.add(widget);
				}
				return new BaseAdapter() {
					@Override public int getCount() {
						return result.size();
					}

					@Override public Object getItem(int index) {
						return result.get(index);
					}

					@Override public long getItemId(int position) {
						return position;
					}

					// convertView is passed to the widget's view method, so any reuse of rows is
					// up to the widget.
					@Override public View getView(int position, View view, ViewGroup group) {
						ShowListingWidget listing = result.get(position);
						return listing.view(view);
					}
				};
			}

			@Override public void onPostExecute(BaseAdapter result, Exception throwable) throws Exception { 
				// On failure the previous adapter stays on the list and only a toast appears.
				if (throwable != null || result == null) {
					Toast.makeText(activity().context(), "Error downloading shows!", Toast.LENGTH_SHORT).show();
				} else {
					ShowsScreen_Core.this.list.setAdapter(result);
				}
			}
			@Override public void onPreExecute() throws Exception { }
			@Override public void onCancelled() throws Exception { }
			@Override public String progressMessage() { return "Downloading Shows"; }
			@Override public IActivityReference activity() {
				return ShowsScreen_Core.this.activity;
			}
		};
		(new AsyncProgressTask<BaseAdapter>(command)).execute((Void[]) null);
	}
}
