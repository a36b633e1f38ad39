/*
 * The main activity feed screen. onCreate inflates a header with a title and a refresh button,
 * plus two sub-tab buttons that open show search and friend search. It then calls onRefresh, which
 * is also bound to the refresh button. onRefresh rebuilds the user's own status row from saved
 * preferences and starts a background download that fills the list with friend activity. The back
 * key is swallowed on this screen.
 */
package org.valsanor.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.UserStatusWidget;

public class ActivityScreen extends CoreScreen_Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);

		// Each ViewStub can be inflated only once, so the stubs are inflated here in onCreate and
		// not in onRefresh.
		header_common = ((ViewStub) findViewById(R.id.activity_screen_common_header)).inflate();
		header_status = (LinearLayout) findViewById(R.id.activity_screeen_header);
		subtabs = ((ViewStub) findViewById(R.id.activity_screen_subtab_btns)).inflate();
		// The list uses the platform id android.R.id.list; its adapter is set later by
		// ActivityScreen_FetchData when the download succeeds.
		list = (ListView) findViewById(android.R.id.list);

		// Both listeners get the inherited activity reference so they can start the next screen
		// through it.
		subtabs.findViewById(R.id.imgview_find_shows).setOnClickListener(new ActivityScreen_FindShow(activity));
		subtabs.findViewById(R.id.imgview_find_friends).setOnClickListener(new ActivityScreen_FindFriends(activity));
		((TextView) header_common.findViewById(R.id.text_header)).setText("Activity");
		header_common.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener(){ public void onClick(View v) { ActivityScreen.this.onRefresh(); } });
		// The first load happens here, so the screen fills without waiting for a refresh click.
		onRefresh();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		// Returning true without calling super skips the default back handling in super.onKeyDown,
		// so back does not leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Log.d(this.getClass().getName(), "Back button pressed on main activity screen - block this");
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	private View header_common;
	private LinearLayout header_status;
	private View subtabs;
	private ListView list;
	@Override
	protected void onRefresh(){
		// When onRecoverSession returns true, this refresh stops and neither the header nor the
		// list is rebuilt.
		if (onRecoverSession()) return;
		else {
			// 1. create my status section from preferences
			header_status.removeAllViews();
			UserStatus my_status = new UserStatus(PreferencesConnector.self);
			// The user counts as tuned in if either a live or a DVR check-in is saved. For
			// example, lastCheckin null with lastDvrCheckin set still gives tuned_in.
			my_status.status_type =  (PreferencesConnector.self.lastCheckin != null || PreferencesConnector.self.lastDvrCheckin != null) ? UserStatus.StatusTypeEnum.tuned_in.toString() : UserStatus.StatusTypeEnum.not_tuned_in.toString();
			UserStatusWidget status = UserStatusWidget.create(activity, my_status);
			header_status.addView(status.view(null), params_fill());
			// 2. create the download task for the activity data
			new AsyncProgressTask<ListAdapter>(new ActivityScreen_FetchData(activity, list)).execute((Void[]) null);
		}
	}
}
