/*
 * Renders a show listing as a plain list row showing title, picture, channel call sign and number;
 * a click on the row opens the show's info screen. The title falls back from the episode's show
 * title to its episode title. The picture comes from the listing's own image instead of the user's
 * profile picture used by the base class.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.R;

final class ShowListingWidget_Default extends ShowListingWidget {

    public ShowListingWidget_Default(IActivityReference activity, ShowListing listing) {
        super(activity, listing);
    }

    @Override public View view_create() {
        return activity.inflate(R.layout.show_listrow, null);
    }

    @Override public View view_render(View view) {
        
      
        TextView showName = (TextView) find_subview_by_tag(view, R.id.text_show_name);
        
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the episode
        // title.
        if (!TextUtils.isEmpty((listing.episode.show_title))) {
        	showName.setText(listing.episode.show_title);
        } else {
        	showName.setText(listing.episode.episode_title);
        }      
        
        this.view_render_picture((ImageView) find_subview_by_tag(view, R.id.imgview_friend_picture));
        
        TextView channelName = (TextView) find_subview_by_tag(view, R.id.text_show_channel_name);
        channelName.setText(listing.channel.call_sign);
        
        TextView channelNumber = (TextView) find_subview_by_tag(view, R.id.text_show_channel_number);
        // channel_number unboxes to an int for Integer.toString, so a null number throws.
        channelNumber.setText(Integer.toString(listing.channel.channel_number));
        
        LinearLayout layout = (LinearLayout)find_subview_by_tag(view, R.id.layout_show_listrow);
        // A new Click_Show is attached on each render, so a re-rendered row opens this listing and
        // not the previous one.
        layout.setOnClickListener(new Click_Show());
        Log.v("ShowListingWidget", "Listing id: " + listing.id + "  Episode id: " + listing.episode.episode_id);
        return view;
    }
    
    @Override
    protected void view_render_picture(ImageView picture) {
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The default profile drawable is passed as the fallback; when no drawable comes back, the
        // view keeps the image it already had.
        BitmapDrawable drawable = listing.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
        if (drawable != null) picture.setImageDrawable(drawable);
    }

}
