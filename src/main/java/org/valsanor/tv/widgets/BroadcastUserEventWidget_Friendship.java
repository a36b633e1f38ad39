/*
 * Row for a friendship between the event's user and the current user, using its own layout, which
 * has a second picture slot. It renders the usual name, time, picture and message, then fills the
 * self picture from PreferencesConnector.self. A tap opens the other user's profile.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.tv.R;

final class BroadcastUserEventWidget_Friendship extends BroadcastUserEventWidget
{
	protected BroadcastUserEventWidget_Friendship(IActivityReference activity, BroadcastUserEvent event)
	{ super(activity, event); }
	
	@Override
	protected View.OnClickListener create_onclick()
	{ return new Goto_User_Profile(); }

	@Override
	protected View view_create()
	{ return activity.inflate(R.layout.activity_friend_friendship_listrow, null); }

	@Override
	protected View view_render(View view)
	{
		render_user_name(view);
		render_user_time(view);
		render_picture(view);
		render_message(view, new StringBuilder()
			.append(event.action_message).append(" <b>").append(event.subject).append("</b>").toString());
		
		// render self as well
		ImageView picture = (ImageView) find_subview_by_tag(view, R.id.imgview_self_picture);
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Same 100 by 100 request and default drawable as render_picture, but for the current
		// user; a null bitmap leaves the slot unchanged.
		BitmapDrawable bitmap = PreferencesConnector.self.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
		if (bitmap != null)
			picture.setImageDrawable(bitmap);

		return view;
	}
}
