/*
 * Header row placed before the everyone-else section; it has no event and no click handler, and
 * view_render returns its inflated layout untouched.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import org.valsanor.tv.R;

final class BroadcastUserEventWidget_ListBreak_Other extends BroadcastUserEventWidget
{
	public BroadcastUserEventWidget_ListBreak_Other(IActivityReference activity)
	{ super(activity, null); }

	@Override
	protected View.OnClickListener create_onclick()
	{ return null; }
	
	@Override
	protected View view_create()
	{ return activity.inflate(R.layout.activity_friend_label_other_listrow, null); }
	
	@Override
	public View view_render(View view)
	{ return view; }
}
