/*
 * Click listener that opens FindFriends_Main through the activity reference's
 * startActivityWithCallback, with an intent built by FindFriends_Extra.
 */
package org.valsanor.tv;

import android.view.View;

import org.valsanor.tv.widgets.IActivityReference;

final class ActivityScreen_FindFriends implements View.OnClickListener {
	ActivityScreen_FindFriends( IActivityReference _activity ){
		activity = _activity;
	}
	@Override
	public void onClick(View v) {
		activity.startActivityWithCallback(new FindFriends_Extra().create(activity.context(), FindFriends_Main.class));
	}
	
	private final IActivityReference activity;
}
