/*
 * Base for list rows that show a UserStatus. create reads status.status_type and picks one of
 * three subclasses, each supplying view_create to inflate its layout and view_render to fill it.
 * view decides whether to reuse, re-render or inflate a row, then tags the row with the widget, so
 * callers only need create and view. Subclasses share the cached sub-view lookup and the profile
 * picture rendering defined here.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.R;

//
// Abstract representation of a User Status
// one level down, there will be a widget for
// different types of User Status Updates...
//
public abstract class UserStatusWidget
{
    //
    // Construct A User Status Widget
    //
    public static UserStatusWidget create(final IActivityReference activity, final UserStatus status)
    {
        if(null == activity)
        {
            throw new NullPointerException("Invalid IActivityReference");
        }
        if(null == status)
        {
            throw new NullPointerException("Invalid UserStatus");
        }
        // valueOf needs status_type to match a constant name exactly; a null or unknown string
        // throws from valueOf before the branches below run.
        final UserStatus.StatusTypeEnum type = UserStatus.StatusTypeEnum.valueOf(status.status_type);
        UserStatusWidget widget;
        if(type == UserStatus.StatusTypeEnum.tuned_in)
        {
            widget = new UserStatusWidget_TunedIn(activity, status);
        }
        else if (type == UserStatus.StatusTypeEnum.not_tuned_in)
        {
            widget = new UserStatusWidget_NotTunedIn(activity, status);
        }
        else if (type == UserStatus.StatusTypeEnum.other_user)
        {
            widget = new UserStatusWidget_OtherUser(activity, status);
        }
        else
        {
            // Reached only for an enum constant that has no widget branch above.
            throw new RuntimeException("Invalid Status Type: "+status.status_type);
        }
        return widget;
    }

    //
    // Utility
    //
    protected final UserStatus status;
    protected final IActivityReference activity;
    protected UserStatusWidget(final IActivityReference activity, final UserStatus status)
    {
        this.activity = activity;
        this.status = status;
    }
    /**
     * Caches each child lookup as a keyed tag on the row, so repeated renders of a recycled row
     * skip findViewById. A null result is cached as null and searched again.
     */
    protected final Object find_subview_by_tag(final View view, final int tag)
    {
        Object output = view.getTag(tag);
        if(null == output)
        {
            output = view.findViewById(tag);
            view.setTag(tag, output);
        }
        return output;
    }

    //
    // Fabric
    //
    public final View view(final View convertView)
    {
        final View output;
        // A row already tagged with this same widget is returned untouched, since it already shows
        // this status.
        if(null != convertView  && convertView.getTag()==this)
        {
            output = convertView;
        }
        else if(null != convertView && convertView.getTag() != null)
        {
            output = view_render(convertView);
        }
        else
        {
            output = view_render(view_create());
        }
        // Tagging with this widget lets the next call with the same row take the first branch.
        output.setTag(this);
        return output;
    }
    protected abstract View view_create();
    protected abstract View view_render(final View view);

    //
    // Render - Picture
    //
    protected final void view_render_picture(final View view)
    {
        // The default picture first, so a recycled row never keeps another user's picture when
        // there is no profile or image, or bitmap returns null.
        ((ImageView) find_subview_by_tag(view, R.id.imgview_user_profile)).setImageResource(R.drawable.image_user_profile_default);
        // Only a status with a profile that has an image goes further. Otherwise, or when bitmap
        // returns null, the default set above stays.
        if(status.profile != null && status.profile.image != null)
        {
            final ImageView imageview_profile = (ImageView) find_subview_by_tag(view, R.id.imgview_user_profile);
            imageview_profile.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final BitmapDrawable profile_icon = status.profile.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
            if(null != profile_icon)
            {
                imageview_profile.setImageDrawable(profile_icon);
            }
        }
    }


}
