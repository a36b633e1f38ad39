/*
 * Row for another user's status, drawn on the same tuned-in layout as UserStatusWidget_TunedIn. It
 * hides the add-comment image, time, channel and checkbox. It writes the user's first and last
 * name into the show-title field and sets the profile picture.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.widget.TextView;

import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.R;

final class UserStatusWidget_OtherUser extends UserStatusWidget
{
    public UserStatusWidget_OtherUser(final IActivityReference activity, final UserStatus status)
    {
        super(activity, status);
    }

    @Override
    public View view_create()
    {
        return activity.inflate(R.layout.activity_user_status_tuned_in, null);
    }

    @Override
    public View view_render(final View view)
    {
        // GONE removes these from the layout entirely, and UserStatusWidget_TunedIn makes them
        // visible again when it reuses such a row.
        view.findViewById(R.id.imgview_add_comment).setVisibility(View.GONE);
        view.findViewById(R.id.text_show_status).setVisibility(View.GONE);
        view.findViewById(R.id.text_show_channel).setVisibility(View.GONE);
        view.findViewById(R.id.imgview_checkbox_yellow).setVisibility(View.GONE);

        //Show / User Name
        TextView textView;
        textView = (TextView) view.findViewById(R.id.text_tuned_in_show);
        textView.setText(status.profile.name_first+" "+status.profile.name_last);

        //Picture
        view_render_picture(view);

        return view;
    }
}
