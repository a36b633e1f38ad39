/*
 * Row for a comment event: the bold subject on one line and the comment text below it, both parsed
 * as HTML, with taps handled by Goto_Show_CheckinComments just as for check-ins.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import org.valsanor.lib.beans.BroadcastUserEvent;

final class BroadcastUserEventWidget_Comment extends BroadcastUserEventWidget
{
	public BroadcastUserEventWidget_Comment(IActivityReference activity, BroadcastUserEvent event)
	{ super(activity, event); }

	@Override
	protected View.OnClickListener create_onclick()
	{ return new Goto_Show_CheckinComments(); }
	
	@Override
	public View view_render(View view)
	{
		render_user_name(view);
		render_user_time(view);
		render_picture(view);
		render_message(view, new StringBuilder().append("<b>").append(event.subject).append("</b><br>")
		.append(event.comment_text).toString());
		return view;
	}
}
