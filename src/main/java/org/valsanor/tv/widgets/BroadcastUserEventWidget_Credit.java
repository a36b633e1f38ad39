/*
 * Row for an earned credit; the message reads first name, action text, then the subject in bold,
 * and a tap opens the acting user's profile.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import org.valsanor.lib.beans.BroadcastUserEvent;

final class BroadcastUserEventWidget_Credit extends BroadcastUserEventWidget
{
	public BroadcastUserEventWidget_Credit(IActivityReference activity, BroadcastUserEvent event)
	{ super(activity, event); }

	@Override
	protected View.OnClickListener create_onclick()
	{ return new Goto_User_Profile(); }
	
	@Override
	public View view_render(View view)
	{
		render_user_name(view);
		render_user_time(view);
		render_picture(view);
		render_message(view, new StringBuilder().append(event.user.name_first).append(" ").append(event.action_message)
		.append(" <b>").append(event.subject).append("</b>").toString());
		return view;
	}
}
