/*
 * Row for an earned award: it shows the user's name, time and picture and a message made of first
 * name, action text and bold subject, and a tap opens that user's profile.
 */
package org.valsanor.tv.widgets;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.tv.R;

final class BroadcastUserEventWidget_Award extends BroadcastUserEventWidget
{
	public BroadcastUserEventWidget_Award(IActivityReference activity, BroadcastUserEvent event)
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

		// Sets the message directly instead of calling render_message, using the same cached
		// lookup and HTML parsing.
		TextView message = (TextView) find_subview_by_tag(view, R.id.text_message);
		message.setText(Html.fromHtml(new StringBuilder()
			.append(event.user.name_first).append(" ").append(event.action_message).append(" <b>").append(event.subject)
			.append("</b>").toString()));
		
		return view;
	}
}
