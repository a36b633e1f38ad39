/*
 * Base for the row widgets of a show listing, with factories that choose the subclass. create
 * returns the default list row. create_info returns the tuned-in widget when the listing's id
 * equals the listing id of the user's last check-in, and the tuned-out widget otherwise. view
 * decides whether a row is reused, re-rendered or newly inflated, with subclasses supplying
 * view_create and view_render. find_subview_by_tag caches subview lookups in the row's keyed tags.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowInfoScreen_Extras;

public abstract class ShowListingWidget {

    public static ShowListingWidget create(IActivityReference activity, ShowListing listing) {
        if (activity == null) throw new NullPointerException("Invalid IActivityReference");
        if (listing == null) throw new NullPointerException("Invalid ShowListing");
        return new ShowListingWidget_Default(activity, listing);
    }

    public static ShowListingWidget create_info(IActivityReference activity, ShowListing listing, View.OnClickListener onclick_tunein) {
        if (activity == null) throw new NullPointerException("Invalid IActivityReference");
        if (listing == null) throw new NullPointerException("Invalid ShowListing");
        // last_id stays null when there is no saved check-in, which makes the listing tuned out.
        // Example: a last check-in on listing 10 and a listing id of 10 give the tuned-in widget,
        // while listing 11 gives tuned-out.
        Long last_id = (PreferencesConnector.self.lastCheckin != null) ? PreferencesConnector.self.lastCheckin.listing.id : null;
        Long curr_id = listing.id;
        return ((last_id != null) && (curr_id.equals(last_id)))
                ? new ShowListingWidget_TunedIn(activity, listing)
                : new ShowListingWidget_TunedOut(activity, listing, onclick_tunein);
    }

    protected final IActivityReference activity;
    protected final ShowListing listing;

    protected ShowListingWidget(IActivityReference activity, ShowListing listing) {
        this.activity = activity;
        this.listing = listing;
    }

    /**
     * The first lookup of an id searches the view tree and stores the result as a tag under that
     * id; later lookups on the same row read the tag instead.
     */
    protected final Object find_subview_by_tag(View view, int id) {
        Object output =  view.getTag(id);
        if (output == null) {
            output = view.findViewById(id);
            view.setTag(id, output);
        }
        return output;
    }

    public final View view(View convertView) {
        final View output;
        // A row already tagged with this widget is returned as it is, without rendering again.
        if ((convertView != null) && (convertView.getTag() == this)) {
            output = convertView;
        } else if ((convertView != null) && (convertView.getTag() != null)) {
            // Any other tagged row is rendered over in place, which requires that it was inflated
            // from a layout holding the subviews this subclass looks up.
            output = view_render(convertView);
        } else {
            output = view_render(view_create());
        }
        // Tagging marks this widget as the row's owner, so a repeat call with the same row takes
        // the first branch.
        output.setTag(this);
        return output;
    }

    protected abstract View view_create();
    protected abstract View view_render(View view);

    protected void view_render_picture(ImageView picture) {
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Shows the user's own profile picture from PreferencesConnector.self; the default row
        // overrides this to show the listing's image.
        BitmapDrawable drawable = PreferencesConnector.self.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
        if (drawable != null) picture.setImageDrawable(drawable);
    }

    protected final class Click_Show implements View.OnClickListener {
        /**
         * Opens the people screen with the listing's title, listing id and episode id in the
         * extras.
         */
        public void onClick(View v) {
            ShowInfoScreen_Extras bundle = new ShowInfoScreen_Extras();
            bundle.show_title = listing.title;
            bundle.listing_id = listing.id;
            bundle.episode_id = listing.episode.episode_id;
            activity.startActivityWithCallback(bundle.create_goto_people(activity.context()));
        }
    }

}
