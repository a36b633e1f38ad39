/*
 * The awards screen built on AwardsScreen_Core. It supplies the "Awards" title, null for the
 * awards click listener, and a refresh that downloads the current user's awards in the background.
 * The awards are ordered with earned ones ahead of unearned ones, and the core's grid is filled
 * with one prebuilt AwardsWidget view per award.
 */
package org.valsanor.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.CheckinAward;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AwardsWidget;
import org.valsanor.tv.widgets.IActivityReference;

public final class AwardsScreen_Awards extends AwardsScreen_Core {
	@Override protected String header_title(){ return "Awards"; }
	@Override protected View.OnClickListener onclick_awards(){  return null; }
	@Override protected void onRefresh(){
		new AsyncProgressTask<ArrayList<CheckinAward>>(new AsyncProgressTask.AsyncProgressRunnable<ArrayList<CheckinAward>>(){
			@Override public IActivityReference activity(){ return activity; }
			@Override public ArrayList<CheckinAward> doInBackground() throws Exception {
				ArrayList<CheckinAward> ret_list = new ArrayList<CheckinAward>();
				ArrayList<CheckinAward> awards = new UserConnector(activity).list_awards(PreferencesConnector.self.id);
				ArrayList<CheckinAward> earned = new ArrayList<CheckinAward>();
				ArrayList<CheckinAward> unearned = new ArrayList<CheckinAward>();
				// A stable split that keeps server order within each group. For example, A
				// unearned, B earned, C unearned becomes B, A, C.
				for (int i = 0; i < awards.size(); ++i){
					if (awards.get(i).earned) earned.add(awards.get(i));
					else unearned.add(awards.get(i));
				}
				ret_list.addAll(earned);
				ret_list.addAll(unearned);
				return ret_list;
			}
			@Override public void onCancelled() throws Exception {}
			@Override public void onPostExecute( ArrayList<CheckinAward> awards, Exception error ) throws Exception {
				// An exception or a null list only shows a toast and leaves the grid as it was.
				if (error != null || awards == null) Toast.makeText(activity().context(), "Error downloading awards!", Toast.LENGTH_SHORT).show();
				else {
					// Every award view is built up front on the UI thread.
					final ArrayList<View> views = new ArrayList<View>();
					for (CheckinAward award : awards)
						views.add(new AwardsWidget(award, activity).getView());
					// The adapter returns the prebuilt views by position and ignores convertView,
					// so views are not recycled. getItem always returns null, and the item id is
					// the position.
					BaseAdapter adaptor = new BaseAdapter(){
						@Override public int getCount(){ return views.size(); }
						@Override public Object getItem( int position ){ return null; }
						@Override public long getItemId( int position ){ return position;	}
						@Override public View getView( int position, View convertView, ViewGroup parent ){ return views.get(position); }
					};
					grid.setAdapter(adaptor);
				}
			}
			@Override public void onPreExecute() throws Exception {}
			@Override public String progressMessage(){ return "Downloading Awards"; }
		}).execute((Void[]) null);
	}
}
