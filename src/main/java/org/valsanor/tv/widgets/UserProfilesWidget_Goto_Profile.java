/*
 * Click listener that opens a user's profile screen. It keeps the activity reference and profile
 * it was built with. On each click it puts user.id into a new UserScreen_Extras and starts what
 * create_goto_profile builds for the current context.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.UserScreen_Extras;

final class UserProfilesWidget_Goto_Profile implements View.OnClickListener
{
    private final UserProfile user;
    private final IActivityReference activity;
    UserProfilesWidget_Goto_Profile(final IActivityReference activity, final UserProfile user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        final UserScreen_Extras extra = new UserScreen_Extras();
        extra.uid = user.id;
        activity.startActivityWithCallback(extra.create_goto_profile(activity.context()));
    }
}
