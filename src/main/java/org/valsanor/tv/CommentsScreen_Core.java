/*
 * Base screen for the comment tabs. It builds a header, a bar of three tab buttons and a list,
 * then fetches comments on a background task. The list is filled with those comments, or with a
 * one-row message when there are none. Subclasses supply the fetch, the header title, the empty
 * text and whether commenting is allowed. onCreate is final, so the setup order stays fixed here.
 * Each tab button finishes this screen and opens the chosen tab through finishWithCallback.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;
import org.valsanor.tv.utils.TuneInUtils;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowCommentsWidget;

public abstract class CommentsScreen_Core extends CoreScreen_Activity {
	private ListView list;
	/**
	 * Inflated from a ViewStub in onCreate. The fetch result handler may later replace its title
	 * with the tuned-in show title.
	 */
	View header;
	/**
	 * Shared by the three tab handlers to build the next tab's intent. Its parse reads nothing,
	 * and its create adds no extras.
	 */
	protected final CommentsScreen_Extras extras = new CommentsScreen_Extras();

	// Subclasses must override this method to return the data
	protected abstract ArrayList<ShowComment> data_fetch() throws Exception;
	protected abstract String header_title();
	protected abstract String data_empty_text();
	protected abstract boolean enable_comments();

	/**
	 * Default Watching-tab handler, which closes this screen and opens the Watching tab.
	 * CommentsScreen_Watching overrides it to return null, so its own tab gets no handler from
	 * here.
	 */
	protected View.OnClickListener onclick_watching() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentsScreen_Core.this.activity.finishWithCallback(
						CommentsScreen_Core.this.extras.create(
								CommentsScreen_Core.this.activity.context(), CommentsScreen_Watching.class));
			}
		};
	}

	/**
	 * Default Friends-tab handler. CommentsScreen_Friends overrides it to return null.
	 */
	protected View.OnClickListener onclick_friends() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentsScreen_Core.this.activity.finishWithCallback(
						CommentsScreen_Core.this.extras.create(
								CommentsScreen_Core.this.activity.context(), CommentsScreen_Friends.class));
			}
		};
	}
	/**
	 * Handler for the All tab, built the same way as the other two tabs.
	 */
	protected View.OnClickListener onclick_all() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentsScreen_Core.this.activity.finishWithCallback(
						CommentsScreen_Core.this.extras.create(
								CommentsScreen_Core.this.activity.context(), CommentsScreen_All.class));
			}
		};
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.comments);
		this.extras.parse(getIntent());

		// Must be inflated before onRefresh runs, because the fetch result handler writes into
		// this header's text view.
		this.header = ((ViewStub)this.findViewById(R.id.comments_header)).inflate();
		((TextView)this.header.findViewById(R.id.text_header)).setText(this.header_title());
		// The refresh button reruns the whole fetch, including the user refresh and the
		// comment-button decision.
		this.header.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		// Tabs are added in a fixed order: Watching, Friends, All. Each gets whatever listener the
		// subclass returns, which may be null.
		ButtonBar button_bar = (ButtonBar) this.findViewById(R.id.comments_buttonbar);
		{ // Tab buttons
			ButtonGraphite button = new ButtonGraphite(this);
			button.setText("Watching");
			button.setOnClickListener(onclick_watching());
			button_bar.add(button);

			button = new ButtonGraphite(this);
			button.setText("Friends");
			button.setOnClickListener(onclick_friends());
			button_bar.add(button);

			button = new ButtonGraphite(this);
			button.setText("All");
			button.setOnClickListener(onclick_all());
			button_bar.add(button);
		}
		// Assigned before the first onRefresh because the result handler sets the adapter on this
		// list.
		this.list = (ListView)this.findViewById(R.id.comments_list);
		this.onRefresh();
	};

	@Override
	protected void onRefresh() {
		// Remove the comment button
		View add_comment = this.findViewById(R.id.comments_add);
		// Hidden before the fetch starts, so it stays gone until the result handler decides
		// whether commenting is allowed.
		add_comment.setVisibility(View.GONE);

		// Do a background fetch for data
		AsyncProgressRunnable<ArrayList<ShowComment>> runnable = new AsyncProgressRunnable<ArrayList<ShowComment>>(){
			@Override public IActivityReference activity() { return CommentsScreen_Core.this.activity; }
			@Override public String progressMessage() { return "Downloading comments"; }

			@Override public void onPreExecute() throws Exception {};
			@Override public void onCancelled() throws Exception {};
			@Override
			public ArrayList<ShowComment> doInBackground() throws Exception {
				// Runs off the UI thread. It refreshes the signed-in user before calling the
				// subclass fetch.
				new UserConnector(CommentsScreen_Core.this.activity).refresh_self();
				return CommentsScreen_Core.this.data_fetch();
			}
			@Override
			public void onPostExecute(ArrayList<ShowComment> result, Exception exception) throws Exception {
				// If the stored session is gone, onRecoverSession has already sent the user to the
				// splash screen. Nothing else is touched.
				if (CommentsScreen_Core.this.onRecoverSession()) return;

				View add_comment = CommentsScreen_Core.this.findViewById(R.id.comments_add);

				// If user is tuned into a show, display the comment button
				if (CommentsScreen_Core.this.enable_comments() == true &&
					!TextUtils.isEmpty(TuneInUtils.getTunedInShowTitle(PreferencesConnector.self))) {
					((TextView)CommentsScreen_Core.this.header.findViewById(R.id.text_header)).setText(
									TuneInUtils.getTunedInShowTitle(PreferencesConnector.self));
					// The button shows only when the subclass allows comments and a tuned-in title
					// exists. Among these screens only the Watching tab returns true from
					// enable_comments.
					add_comment.setVisibility(View.VISIBLE);
					add_comment.setEnabled(true);

					add_comment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AddCommentScreen_Extra extras = new AddCommentScreen_Extra();
							extras.title = TuneInUtils.getTunedInShowTitle(PreferencesConnector.self);

							// A regular check-in supplies the show id and whether the listing can
							// still be tuned into. A DVR check-in supplies only the DVR episode
							// id.
							if (TuneInUtils.getTunedInMode(PreferencesConnector.self) != TuneInUtils.Mode.lastDvrCheckin) {
								extras.listing_id = PreferencesConnector.self.lastCheckin.listing.episode.show_id;
								extras.show_not_expired = TuneInUtils.canTuneIntoShow(PreferencesConnector.self.lastCheckin.listing);
							}
							else {
								extras.dvr_id = PreferencesConnector.self.lastDvrCheckin.episode.id;
							}

							CommentsScreen_Core.this.activity.startActivityWithCallback(extras.create_goto(CommentsScreen_Core.this.activity.context()));
						}
					});
				}
				else {
					// Disabled as well as hidden, so a stale click handler from an earlier refresh
					// cannot fire.
					add_comment.setEnabled(false);
					add_comment.setVisibility(View.GONE);
				}
				// Update the list
				if (exception != null || result == null) {
					// Here this.activity() is the runnable's accessor, which returns the outer
					// screen's activity reference.
					Toast.makeText(this.activity().context(), "Error connecting to Philo! Please try again", Toast.LENGTH_SHORT).show();
					return;
				}
				else if (result.isEmpty()) {
					// An empty result gets one message row, with dividers turned off since there
					// is only that row.
					CommentsScreen_Core.this.list.setAdapter(new EmptyWidget());
					CommentsScreen_Core.this.list.setDividerHeight(0);
				}
				else {
					// A non-empty result goes to ShowCommentsWidget, with one-pixel dividers
					// between comments.
					CommentsScreen_Core.this.list.setAdapter(new ShowCommentsWidget(CommentsScreen_Core.this.activity, result));
					CommentsScreen_Core.this.list.setDividerHeight(1);
				}
			}
		};
		(new AsyncProgressTask<ArrayList<ShowComment>>(runnable)).execute((Void[]) null);
	}

	/**
	 * Adapter with exactly one row whose item is null.
	 */
	private final class EmptyWidget extends BaseAdapter {
		@Override public int getCount() { return 1; }
		@Override public Object getItem(int position) { return null; }
		@Override public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored.
			TextView text = new TextView(CommentsScreen_Core.this);
			// The subclass text is parsed as HTML, so a <br> in it becomes a line break.
			text.setText(Html.fromHtml(CommentsScreen_Core.this.data_empty_text()));
			text.setTextColor(Color.BLACK);
			return text;
		}
	}
}
