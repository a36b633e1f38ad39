/*
 * Row for one DVR episode: a black-on-white TextView showing the episode title. It is set up fully
 * in view_create, so view_render just passes it through, and a tap opens the DVR info people
 * screen for that episode.
 */
package org.valsanor.tv.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.tv.ShowDvrInfoScreen_Extras;

final class GuideEntryWidget_Dvr extends GuideEntryWidget
{
	/**
	 * Holds the episode; it hides the base event field, which this class sets to null.
	 */
	private final ShowEpisodeDvr event;

	public GuideEntryWidget_Dvr(IActivityReference activity, ShowEpisodeDvr dvr)
	{ super(activity, null); event = dvr; }

	@Override
	protected String index()
	{ return null; }

	@Override
	protected View view_create()
	{
		TextView view = new TextView(activity.context());
		view.setBackgroundColor(Color.WHITE);
		view.setTextColor(Color.BLACK);
		view.setMinimumHeight(50);
		view.setText(event.title);
		view.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}

	@Override
	protected View.OnClickListener view_onclick()
	{
		return new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				final ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
				extras.show_title = event.title;
				extras.dvr_id = event.id;
				activity.startActivityWithCallback(extras.create_goto_people(activity.context()));
			}
		};
	}

	@Override
	public View view_render(View view)
	{ return view; }
}
