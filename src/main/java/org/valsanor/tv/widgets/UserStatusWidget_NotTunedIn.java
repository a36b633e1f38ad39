/*
 * Not-tuned-in variant of UserStatusWidget: it inflates the activity_user_status layout and
 * renders only the profile picture, setting no other field of the row.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.R;

final class UserStatusWidget_NotTunedIn extends UserStatusWidget
{
    public UserStatusWidget_NotTunedIn(final IActivityReference activity, final UserStatus status)
    {
        super(activity, status);
    }

    @Override
    public View view_create()
    {
        return activity.inflate(R.layout.activity_user_status, null);
    }

    @Override
    public View view_render(final View view)
    {
        view_render_picture(view);

        return view;
    }
}
