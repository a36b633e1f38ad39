/*
 * Background job for ActivityScreen's friend-activity list, run by AsyncProgressTask.
 * doInBackground fetches landing events through BroadcastEventConnector and turns them into a
 * ListAdapter with BroadcastUserEventWidget.create_list. onPostExecute either attaches that
 * adapter to the given ListView or shows an error toast. The activity reference and the list are
 * fixed at construction.
 */
package org.valsanor.tv;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.BroadcastEventConnector;
import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.BroadcastUserEventWidget;
import org.valsanor.tv.widgets.IActivityReference;

final class ActivityScreen_FetchData implements AsyncProgressTask.AsyncProgressRunnable<ListAdapter> {
	public ActivityScreen_FetchData( IActivityReference _activity, ListView _list ){
		activity = _activity;
		list = _list;
	}
	@Override
	public IActivityReference activity(){ return activity; }
	
	@Override
	public ListAdapter doInBackground() throws Exception {
		ArrayList<BroadcastUserEvent> events = new ArrayList<BroadcastUserEvent>();
		// A failed landing request is printed and thrown on, so onPostExecute shows the error
		// toast.
		try {
			events.addAll(new BroadcastEventConnector(activity).landing());
		} catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		// create_list builds the adapter while still in the background step, so the UI step only
		// has to attach it.
		return BroadcastUserEventWidget.create_list(activity, events);
	}
	
	@Override
	public void onCancelled() throws Exception {}
	
	@Override
	public void onPostExecute(ListAdapter result, Exception error) throws Exception {
		// An exception or a null adapter both count as failure; the list then keeps whatever
		// adapter it already had.
		if (error != null || result == null) Toast.makeText(activity().context(), "Error downloading activity!", Toast.LENGTH_SHORT).show();
		else list.setAdapter(result);
	}
	
	@Override
	public void onPreExecute() throws Exception {}
	
	@Override
	public String progressMessage(){ return "Downloading friend activity"; }
	
	private final IActivityReference activity;
	private final ListView list;
}
