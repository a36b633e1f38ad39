/*
 * Fills the comments tab of a DVR show info screen. body_format starts an AsyncProgressTask that
 * reloads the episode by extras.dvr_id and fetches its comments. When it finishes, it puts an
 * adapter on the inherited list whose rows are drawn by a ShowCommentsWidget, or shows a toast on
 * failure.
 */
package org.valsanor.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowCommentsWidget;

public class ShowDvrInfoScreen_Comments extends ShowDvrInfoScreen_Core {
	@Override
	protected void body_format(ShowEpisodeDvr listing) {
		final AsyncProgressRunnable<ArrayList<ShowComment>> runnable = new AsyncProgressRunnable<ArrayList<ShowComment>>() {
			@Override
			public IActivityReference activity() {
				return activity;
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public ArrayList<ShowComment> doInBackground() throws Exception {
				ShowDvrConnector connector = new ShowDvrConnector(activity);
				// The two connector calls run in order: episode details for extras.dvr_id, then
				// that episode's comments with 25 as the second argument.
				ShowEpisodeDvr episode = connector.episode_info(extras.dvr_id);
				return connector.comments_episode(episode, 25);
			}

			@Override
			public void onPostExecute(final ArrayList<ShowComment> result,
					Exception e) throws Exception {
				// A null result is treated like an exception: it shows a toast and leaves the
				// list's adapter unchanged.
				if (e != null || result == null) {
					Toast.makeText(activity.context(),
							"Error downloading show comments!",
							Toast.LENGTH_SHORT).show();
				} else {
					// One widget is built over the whole result. The adapter passes each row to it
					// by position with a null convertView and parent, so every row is built fresh.
					final ShowCommentsWidget widget = new ShowCommentsWidget(
							activity, result);
					ShowDvrInfoScreen_Comments.this.list
							.setAdapter(new BaseAdapter() {
								@Override
								public int getCount() {
									return result.size();
								}

								@Override
								public Object getItem(int position) {
									// The adapter returns no items from getItem, so rows exist
									// only as views from getView.
									return null;
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public View getView(int position,
										View convertView, ViewGroup parent) {
									return widget.getView(position, null, null);
								}
							});

				}
			}

			@Override
			public void onCancelled() throws Exception {
			}

			@Override
			public String progressMessage() {
				return "Downloading Show Comments";
			}
		};

		new AsyncProgressTask<ArrayList<ShowComment>>(runnable).execute((Void[]) null);
	}

	/**
	 * Returns null, so this tab gives the core screen no comments click listener.
	 */
	@Override
	protected View.OnClickListener onclick_comments() {
		return null;
	}
}
