/*
 * Section heading row: a plain TextView with white text on dark gray, at least 50 pixels tall,
 * that does nothing when tapped.
 */
package org.valsanor.tv.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class GuideEntryWidget_Divider extends GuideEntryWidget
{
	private final String title;
	
	public GuideEntryWidget_Divider(IActivityReference activity, String title)
	{
		super(activity, null);
		this.title = title;
	}
	
	/**
	 * Returns the title's first word, so "LIVE TV" gives "LIVE" and "DVR & Other" gives "DVR".
	 */
	@Override
	protected String index()
	{ return title.split(" ")[0]; }

	@Override
	protected View view_create()
	{ return new TextView(activity.context()); }

	@Override
	protected View.OnClickListener view_onclick()
	{ return null; }

	@Override
	public View view_render(View view)
	{
		TextView text = (TextView) view;
		text.setMinimumHeight(50);
		text.setBackgroundColor(Color.DKGRAY);
		text.setTextColor(Color.WHITE);
		text.setText(title);
		text.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}
}
