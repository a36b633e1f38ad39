/*
 * Renders the row for a listing the user is not checked into, showing the title, the channel line
 * and a tune-in button. When TuneInUtils says the listing can still be tuned into, the button runs
 * the caller's listener. Otherwise the channel line is hidden, and the relabelled button opens the
 * suggested shows screen instead.
 */
package org.valsanor.tv.widgets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowsScreen_Suggested;
import org.valsanor.tv.utils.TuneInUtils;

final class ShowListingWidget_TunedOut extends ShowListingWidget {

    /**
     * Comes from create_info and is attached as it is, so the caller decides what tuning in does.
     */
    private final View.OnClickListener onclick_tunein;

    public ShowListingWidget_TunedOut(IActivityReference activity, ShowListing listing, View.OnClickListener onclick_tunein) {
        super(activity, listing);
        this.onclick_tunein = onclick_tunein;
    }

    public View view_create() {
        return activity.inflate(R.layout.show_status_tuned_out, null);
    }

    @Override
    public View view_render(View view) {

        TextView text;

        text = (TextView) find_subview_by_tag(view, R.id.text_show_name);
        if (!TextUtils.isEmpty(listing.episode.show_title)) {
            text.setText(listing.episode.show_title);
        } else if (!TextUtils.isEmpty(listing.episode.episode_title)) {
            text.setText(listing.episode.episode_title);
        } else {
            text.setText(listing.title);
        }
        
        // text now refers to the channel line, which is the view hidden below when check-in is not
        // possible.
        text = ((TextView) find_subview_by_tag(view, R.id.text_show_channel));
        text.setText(listing.channel.call_sign + " Channel " + listing.channel.channel_number);

        Button button = (Button) find_subview_by_tag(view, R.id.btn_tune_in);
        boolean canCheckIn = TuneInUtils.canTuneIntoShow(listing);
        // Both branches set a listener on every render, so a re-rendered row never keeps the
        // previous listing's button action.
        if(canCheckIn){
        	button.setOnClickListener(onclick_tunein);
        }else{
        	text.setVisibility(View.GONE);
        	button.setText("Sorry! You can't Check In to this show right now because it has already ended! Find something on now and Check In...");
        	button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					activity.startActivityWithCallback(new Intent(activity.context(),ShowsScreen_Suggested.class));					
				}
			});
        }
        return view;
    }
}
