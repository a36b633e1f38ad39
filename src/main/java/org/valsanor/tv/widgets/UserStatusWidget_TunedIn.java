/*
 * Row for a user who is tuned in, on the activity_user_status_tuned_in layout. TuneInUtils decides
 * the mode from status.profile. For a DVR check-in the row shows the title and "DVR & Other", with
 * no time or checkbox. For any other mode it shows title, channel line and activity time from
 * lastCheckin. The add-comment image opens the add-comment screen with either the listing id and
 * whether it can still be tuned into, or the DVR episode id.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.AddCommentScreen_Extra;
import org.valsanor.tv.R;
import org.valsanor.tv.utils.DateUtils;
import org.valsanor.tv.utils.TuneInUtils;

final class UserStatusWidget_TunedIn extends UserStatusWidget
{
    public UserStatusWidget_TunedIn(final IActivityReference activity, final UserStatus status)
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
        final ImageView imageview_add_comment = (ImageView) find_subview_by_tag(view, R.id.imgview_add_comment);
        // A recycled row may come from a DVR check-in or another user, which hid some of these.
        imageview_add_comment.setVisibility(View.VISIBLE);
        view.findViewById(R.id.text_show_channel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.text_show_status).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgview_checkbox_yellow).setVisibility(View.VISIBLE);
        imageview_add_comment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AddCommentScreen_Extra extra = new AddCommentScreen_Extra();
                extra.title = TuneInUtils.getTunedInShowTitle(status.profile);
                // The mode is checked again at tap time, so the extra matches the profile's state
                // then. A DVR check-in sets only dvr_id; any other mode sets listing_id and
                // show_not_expired from lastCheckin.
                if(TuneInUtils.getTunedInMode(status.profile) != TuneInUtils.Mode.lastDvrCheckin)
                {
                    extra.listing_id = status.profile.lastCheckin.listing.id;
                    extra.show_not_expired = TuneInUtils.canTuneIntoShow(status.profile.lastCheckin.listing);

                }
                else
                {
                    extra.dvr_id = status.profile.lastDvrCheckin.episode.id;
                }
                activity.startActivityWithCallback(extra.create_goto(activity.context()));
            }
        });

        String sValue;
        TextView textView;
        //Show Name
        sValue = TuneInUtils.getTunedInShowTitle(status.profile);
        textView = (TextView) view.findViewById(R.id.text_tuned_in_show);
        textView.setText(sValue);

        // Uses the same mode test as the tap handler, so the row's content and the extra built on
        // tap are chosen by the same rule.
        if(TuneInUtils.Mode.lastDvrCheckin != TuneInUtils.getTunedInMode(status.profile))
        {
            //Channel
            textView = (TextView) view.findViewById(R.id.text_show_channel);
            // e.g. call_sign "X1" with channel_number 5 gives "X1 Channel 5".
            sValue = status.profile.lastCheckin.listing.channel.call_sign + " Channel " + status.profile.lastCheckin.listing.channel.channel_number;
            textView.setText(sValue);

            //Time
            textView = (TextView) view.findViewById(R.id.text_show_status);
            sValue = DateUtils.getActivityTimeString(status.profile.lastCheckin.timestamp, status.profile.lastCheckin.listing);
            textView.setText(sValue);
        }
        else
        {
            //Channel
            textView = (TextView) view.findViewById(R.id.text_show_channel);
            textView.setText("DVR & Other");

            // Hidden with GONE. The visibility resets at the top of this method restore them if
            // the row is later rendered for a non-DVR check-in.
            view.findViewById(R.id.text_show_status).setVisibility(View.GONE);
            view.findViewById(R.id.imgview_checkbox_yellow).setVisibility(View.GONE);
        }
        // The picture comes last and falls back to the default drawable as set up in
        // UserStatusWidget.
        view_render_picture(view);
        return view;
    }
}
