/*
 * Renders one live guide entry as a list row. view reuses a recycled row only when its tag is
 * another live entry and otherwise inflates the image layout. It then runs view_render to fill
 * logo, number and title, tags the row with this widget and attaches a click handler. The click
 * opens the show-info screen for the entry's schedule id through the activity reference. index
 * supplies the channel number as the section label that GuideListAdaptor collects.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.valsanor.lib.beans.GuideEntry;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowInfoScreen_Extras;

final class GuideEntryWidget_Live extends GuideEntryWidget {

    public GuideEntryWidget_Live(IActivityReference activity, GuideEntry event) {
        super(activity, event);
    }

    /**
     * GuideListAdaptor adds a section for each entry whose label is not null, so live entries are
     * indexed by their channel number's text.
     */
    @Override protected String index() {
        return event.channel.channel_number.toString();
    }

    @Override public View view(View convertView) {
        View output;
        // Tags are set to the widget on every return below, so only rows last used by a live entry
        // are reused; rows from any other widget type are replaced by a newly inflated one.
        output = ((convertView != null) && (convertView.getTag() instanceof GuideEntryWidget_Live))
                ? convertView
                : view_create();
        // Rendering runs even for a reused row, because that row may still show a different
        // entry's logo, number and title.
        output = view_render(output);
        // This tag is what lets the next call recognise the row as a live entry and reuse it.
        output.setTag(this);
        // A new listener is attached on each call, so a click refers to this widget's event and
        // not the one a recycled row last showed.
        output.setOnClickListener(view_onclick());
        return output;
    }

    @Override protected View view_create() {
        return activity.inflate(R.layout.guide_entry_withimg, null);
    }

    @Override protected View.OnClickListener view_onclick() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShowInfoScreen_Extras bundle = new ShowInfoScreen_Extras();
                bundle.show_title = event.program_title;
                bundle.listing_id = event.schedule_id;
                // The title and schedule id travel in the extras, and the callback variant starts
                // the screen with the request code that expects a result intent back.
                activity.startActivityWithCallback(bundle.create_goto_people(activity.context()));
            }
        };
    }

    @Override public View view_render(View view) {
        LinearLayout layout = (LinearLayout) view;
        layout.setMinimumHeight(100);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // Without a logo, the logo view is hidden and the call sign is shown above the number
        // instead. A recycled row that hid it shows it again for a logo.
        BitmapDrawable image = event.channel.logo.bitmap(60, 60, null, null);
        if (image != null) {
            ImageView imgview_logo = ((ImageView) find_subview_by_tag(view, R.id.guide_entry_logo));
            imgview_logo.setImageDrawable(image);
            imgview_logo.setVisibility(View.VISIBLE);
        } else
            ((ImageView) find_subview_by_tag(view, R.id.guide_entry_logo))
                .setVisibility(View.GONE);

        StringBuilder num = new StringBuilder();
        // Example: with no logo, call sign KXYZ and channel 7 build the HTML "KXYZ<br>7", shown on
        // two lines; with a logo only "7" is shown.
        num.append(image == null ? (event.channel.call_sign + "<br>") : "");
        num.append(event.channel.channel_number.toString());
        TextView txtview_num = ((TextView) find_subview_by_tag(view, R.id.guide_entry_number));
        // Html.fromHtml turns the <br> into a line break; the call sign text is parsed as HTML as
        // well.
        txtview_num.setText(Html.fromHtml(num.toString()));

        TextView txtview_title = ((TextView) find_subview_by_tag(view, R.id.guide_entry_title));
        txtview_title.setText(event.program_title);
        return view;
    }

}
