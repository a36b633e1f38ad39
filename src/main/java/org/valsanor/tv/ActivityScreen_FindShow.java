/*
 * Click listener that opens the guide search screen through the activity reference's
 * startActivityWithCallback, with an intent from GuideSearchScreen_Extras.create_goto.
 */
package org.valsanor.tv;

import android.view.View;

import org.valsanor.tv.widgets.IActivityReference;

final class ActivityScreen_FindShow implements View.OnClickListener {
	ActivityScreen_FindShow( IActivityReference _activity ){
		activity = _activity;
	}
	@Override
	public void onClick(View v) {
		activity.startActivityWithCallback(new GuideSearchScreen_Extras().create_goto(activity.context()));
	}
	
	private final IActivityReference activity;
}
