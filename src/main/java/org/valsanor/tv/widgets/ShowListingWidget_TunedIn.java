/*
 * Renders the row for the listing the user is checked into. The row shows the title, the channel
 * line, a time string from the last check-in, and the user's own picture. It also has a button
 * that opens the add-comment screen. create_info picks this widget only when a last check-in
 * exists and its listing id matches this listing.
 */
package org.valsanor.tv.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.AddCommentScreen_Extra;
import org.valsanor.tv.R;
import org.valsanor.tv.utils.DateUtils;
import org.valsanor.tv.utils.TuneInUtils;

final class ShowListingWidget_TunedIn extends ShowListingWidget {

    public ShowListingWidget_TunedIn(IActivityReference activity, ShowListing listing) {
        super(activity, listing);
    }

    public View view_create() {
        return activity.inflate(R.layout.shows_status_tuned_in, null);
    }

    @Override
    public View view_render(View view) {

        TextView text;
        text = (TextView) find_subview_by_tag(view, R.id.text_tuned_in_show);
        
        // The title falls back from show title to episode title to listing title, skipping each
        // one that is null or empty.
        if (!(TextUtils.isEmpty(listing.episode.show_title))) {
            text.setText(listing.episode.show_title);
        } else if (!TextUtils.isEmpty(listing.episode.episode_title)) {
            text.setText(listing.episode.episode_title);
        } else {
        	text.setText(listing.title);
        }
        text = (TextView) find_subview_by_tag(view, R.id.text_show_channel);
        // Example: call sign KXYZ and channel number 7 give "KXYZ Channel 7".
        text.setText(listing.channel.call_sign + " Channel " + listing.channel.channel_number);

        UserProfile self = PreferencesConnector.self;

        text = (TextView) find_subview_by_tag(view, R.id.text_show_status);

        // self.lastCheckin is read without a null check; this relies on create_info choosing this
        // widget only when a check-in exists.
        text.setText(DateUtils.getActivityTimeString(self.lastCheckin.timestamp,listing));

        ImageView btnComment = (ImageView) find_subview_by_tag(view, R.id.imgview_add_comment);
        btnComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddCommentScreen_Extra bundle = new AddCommentScreen_Extra();
                bundle.listing_id = listing.id;
                // The comment title uses the episode title when the show title is empty;
                // show_not_expired records whether the listing can still be tuned into when the
                // button is clicked.
                bundle.title = TextUtils.isEmpty(listing.episode.show_title) ? listing.episode.episode_title : listing.episode.show_title;
                bundle.show_not_expired = TuneInUtils.canTuneIntoShow(listing);
                activity.startActivityWithCallback(bundle.create_goto(activity.context()));
            }
        });

        // The base picture method is used here, so the user's profile image is shown rather than
        // the listing's image.
        this.view_render_picture((ImageView) find_subview_by_tag(view, R.id.imgview_user_profile));
        return view;
    }
}
