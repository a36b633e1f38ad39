/*
 * Shows a TV guide list that can be filtered by a search key, mixing live guide entries with DVR
 * matches. onCreate puts the key from the intent into the search box, wires the text listener and
 * speak button, then onRefresh downloads the full guide into guide_live and displays it. Each text
 * change cancels the earlier SearchDvr, shows a placeholder and starts a new search. The speak
 * button runs the same search_guide under a progress task. guide_live is filled on the UI thread
 * and read by background searches, so every access locks on it.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.GuideEntry;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.GuideEntryWidget;
import org.valsanor.tv.widgets.GuideListAdaptor;
import org.valsanor.tv.widgets.IActivityReference;

public final class GuideSearchScreen extends CoreScreen_Activity {
	
	private final GuideSearchScreen_Extras extras = new GuideSearchScreen_Extras();
	private GuideSearchEditText search_edit;
	private ImageButton search_speak;
	/**
	 * Holds the last downloaded guide. It is cleared and refilled only in onRefresh, and searches
	 * filter it in memory.
	 */
	private final ArrayList<GuideEntry> guide_live = new ArrayList<GuideEntry>();
	/**
	 * The single typed search in flight; replaced on each text change.
	 */
	private SearchDvr search_task;
	
	/**
	 * cancel(true) also asks the running thread to stop. A cancelled AsyncTask skips
	 * onPostExecute, so a stale search cannot replace newer results.
	 */
	private void cancel_search() {
		if (search_task != null) {
			search_task.cancel(true);
		}
		search_task = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// CREATE

		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_screen);
		
		extras.parse(getIntent());
		
		// The search key is set below before the text listener is registered, so that listener is
		// not called for it.
		search_edit = (GuideSearchEditText) findViewById(android.R.id.edit);
		search_speak = (ImageButton) findViewById(android.R.id.button1);
		
		// init search text
		
		search_edit.setText(extras.search_key);
		
		// search text changed listener
		
		search_edit.setOnTextChanged(new GuideSearchEditText.OnTextChanged() {
			@Override
			public void onTextChanged(String value) {
				cancel_search();
				// Reads the box's current text rather than the value passed in.
				final String key = search_edit.getText().toString();
				// The placeholder goes up before the task starts and stays until the task posts
				// its list or an error toast.
				set_guide_search(key);
				search_task = new SearchDvr(key);
				search_task.execute((Void[]) null);
			}
		});
		
		// clicked speak button listener
		
		search_speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel_search();
				final String key = search_edit.getText().toString();
				// An empty key is rejected here, although search_guide itself would return the
				// whole guide for it.
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(activity.context(), "Please enter a show title in the search box to search for Live, DVR, & Other shows.", Toast.LENGTH_SHORT).show();
					return;
				}
				AsyncProgressTask.AsyncProgressRunnable<ArrayList<GuideEntryWidget>> runnable = new AsyncProgressTask.AsyncProgressRunnable<ArrayList<GuideEntryWidget>>() {
					@Override public IActivityReference activity() { return activity; }
					@Override public ArrayList<GuideEntryWidget> doInBackground() throws Exception {
						return search_guide(key);
					}
					@Override public void onCancelled() throws Exception {
						Toast.makeText(activity.context(), "Searching guide canceled.", Toast.LENGTH_SHORT).show();
					}
					@Override public void onPostExecute(ArrayList<GuideEntryWidget> result, Exception exception) throws Exception {
						if (result != null && exception == null) {
							set_guide_list(result);
						}
						else Toast.makeText(activity.context(), "Error downloading guide.\nPlease return to the Activity view and try again.", Toast.LENGTH_LONG).show();
					}
					@Override public void onPreExecute() throws Exception { }
					@Override public String progressMessage() { return "Searching Guide"; }
				};
				new AsyncProgressTask<ArrayList<GuideEntryWidget>>(runnable).execute((Void[]) null);
			}
		});
		
		// Until this download finishes guide_live is empty, so searches typed before then find
		// only DVR matches.
		onRefresh();
	}
	@Override
	protected void onRefresh() {
		AsyncProgressTask.AsyncProgressRunnable<ArrayList<GuideEntry>> runnable = new AsyncProgressTask.AsyncProgressRunnable<ArrayList<GuideEntry>>() {
			@Override public IActivityReference activity() { return activity;	}
			@Override public ArrayList<GuideEntry> doInBackground() throws Exception {
				return new ShowConnector(activity).list_guide();
			}
			@Override public void onCancelled() throws Exception {
				Toast.makeText(activity.context(), "Downloading guide canceled.", Toast.LENGTH_SHORT).show();
			}
			@Override public void onPostExecute(ArrayList<GuideEntry> result, Exception exception) throws Exception {
				if (result != null && exception == null) {
					// Locked, so a typed search running in the background never reads it half
					// filled.
					synchronized (guide_live) {
						guide_live.clear();
						guide_live.addAll(result);
					}
					final ArrayList<GuideEntryWidget> widgets = GuideEntryWidget.create_list(activity, guide_live);
					// A refresh that finishes later replaces whatever list is shown, including
					// filtered search results, with the full guide.
					set_guide_list(widgets);
				}
				else Toast.makeText(activity.context(), "Error downloading guide.\nPlease return to the Activity view and try again.", Toast.LENGTH_LONG).show();
			}
			@Override public void onPreExecute() throws Exception { }
			@Override public String progressMessage() { return "Downloading guide!"; }
		};
		new AsyncProgressTask<ArrayList<GuideEntry>>(runnable).execute((Void[]) null);
	}
	private ArrayList<GuideEntryWidget> search_guide(final String key) throws Exception {
		final ArrayList<GuideEntry> matching_guide = new ArrayList<GuideEntry>();
		// Matching is case-insensitive substring matching. Example: key "NEWS" becomes "news",
		// which matches a title "Evening News".
		final String lower_key = key.toLowerCase();
		synchronized (guide_live) {
			// An empty key returns the full guide and skips the DVR lookup.
			if (TextUtils.isEmpty(lower_key)) {
				return GuideEntryWidget.create_list(activity, guide_live);
			}
			for (GuideEntry entry: guide_live) {
				// An entry matches on its program title or its channel's call sign.
				if (entry.program_title.toLowerCase().contains(lower_key) || entry.channel.call_sign.toLowerCase().contains(lower_key)) {
					matching_guide.add(entry);
				}
			}
		}
		final ArrayList<ShowEpisodeDvr> matching_dvr = new ArrayList<ShowEpisodeDvr>();
		// The DVR lookup runs after the lock is released, so onRefresh is not blocked while it
		// runs. It uses the lowercased key.
		matching_dvr.addAll(new ShowDvrConnector(activity).find(lower_key, 125));
		// Guide matches and DVR matches are combined into one widget list.
		return GuideEntryWidget.create_results(activity, matching_guide, matching_dvr);
	}
	/**
	 * Replaces whatever guide_layout holds, either the placeholder or an earlier list, with a new
	 * list.
	 */
	private void set_guide_list(ArrayList<GuideEntryWidget> widgets) {
		final LinearLayout main_layout = (LinearLayout) findViewById(R.id.guide_layout);
		main_layout.removeAllViews();
		final ListView guide_list = new ListView(this);
		guide_list.setFastScrollEnabled(true);
		guide_list.setAdapter(new GuideListAdaptor(widgets));
		main_layout.addView(guide_list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Puts a full-size placeholder in guide_layout in place of any list. Example: key "abc" shows
	 * "Searching guide for 'abc' ...", and an empty key shows "Loading guide ...".
	 */
	private void set_guide_search(String key) {
		final LinearLayout main_layout = (LinearLayout) findViewById(R.id.guide_layout);
		main_layout.removeAllViews();
		final TextView loading = new TextView(this);
		loading.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		loading.setBackgroundColor(Color.WHITE);
		loading.setTextColor(Color.BLACK);
		loading.setText(TextUtils.isEmpty(key) ? "Loading guide ..." : "Searching guide for '" + key + "' ...");
		main_layout.addView(loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * A plain AsyncTask, so typed searches run without a progress dialog and can be cancelled
	 * through search_task.
	 */
	private final class SearchDvr extends AsyncTask<Void, Void, ArrayList<GuideEntryWidget>> {
		private final String key;
		public SearchDvr(String key) {
			this.key = key;
		}
		/**
		 * Any exception becomes null, which onPostExecute reports with a toast; the "Searching
		 * guide" placeholder stays on screen.
		 */
		@Override public ArrayList<GuideEntryWidget> doInBackground(Void... params) {
			try {
				return search_guide(key);
			} catch (Exception e) {
				return null;
			}
		}
		@Override public void onPostExecute(ArrayList<GuideEntryWidget> result) {
			super.onPostExecute(result);
			if (result != null) {
				set_guide_list(result);
			}
			else Toast.makeText(activity.context(), "Error searching guide.\nPlease try again.", Toast.LENGTH_LONG).show();
		}
	}
}
