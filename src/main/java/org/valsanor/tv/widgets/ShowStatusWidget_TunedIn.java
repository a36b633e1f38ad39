/*
 * Renders the tuned-in show status for a ShowStatus into the shows_status_tuned_in layout.
 * view_create inflates a fresh row. view_render fills a fresh or recycled row from
 * status.profile.lastCheckin: show title, channel line, activity time and profile picture. The
 * add-comment image gets a listener that opens the add-comment screen for the checked-in listing.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowStatus;
import org.valsanor.tv.AddCommentScreen_Extra;
import org.valsanor.tv.R;
import org.valsanor.tv.utils.DateUtils;
import org.valsanor.tv.utils.TuneInUtils;

final class ShowStatusWidget_TunedIn extends ShowStatusWidget
{
    public ShowStatusWidget_TunedIn(final IActivityReference activity, final ShowStatus status)
    {
        super(activity, status);
    }

    @Override
    public View view_create()
    {
        return activity.inflate(R.layout.shows_status_tuned_in, null);
    }

    @Override
    public View view_render(final View view)
    {
        final ImageView imageview_add_comment = (ImageView) find_subview_by_tag(view, R.id.imgview_add_comment);
        // The listener reads status.profile.lastCheckin when tapped, not at render time. It needs
        // lastCheckin, its listing and its lastComment to be non-null at that moment.
        imageview_add_comment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AddCommentScreen_Extra extra = new AddCommentScreen_Extra();
                extra.listing_id = status.profile.lastCheckin.listing.id;
                extra.title = status.profile.lastCheckin.lastComment.comment_title;
                extra.show_not_expired = TuneInUtils.canTuneIntoShow(status.profile.lastCheckin.listing);
                activity.startActivityWithCallback(extra.create_goto(activity.context()));
            }
        });

        String sValue;
        TextView textView;
        //Show Name
        sValue = TuneInUtils.getTunedInShowTitle(status.profile);
        textView = (TextView) find_subview_by_tag(view, R.id.text_tuned_in_show);
        textView.setText(sValue);

        //Channel
        textView = (TextView) find_subview_by_tag(view, R.id.text_show_channel);
        // Joins call sign and number, e.g. call_sign "X1" with channel_number 5 gives "X1 Channel
        // 5".
        sValue = status.profile.lastCheckin.listing.channel.call_sign+" Channel "+status.profile.lastCheckin.listing.channel.channel_number;
        textView.setText(sValue);

        //Time
        textView = (TextView) find_subview_by_tag(view, R.id.text_show_status);
        sValue = DateUtils.getActivityTimeString(status.profile.lastCheckin.timestamp, status.profile.lastCheckin.listing);
        textView.setText(sValue);

        //Picture
        view_render_picture(view, status.profile.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default));
        return view;
    }

}
