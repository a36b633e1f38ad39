/*
 * Carries the values that show-listing screens pass to each other as Intent extras: the title, the
 * listing and episode ids, and the check-in outcome. create writes every field under a fixed key
 * into an intent for the given activity class. The create_goto_* methods choose the target screen,
 * and parse reads the same keys back on the receiving side. The fields mirror the DVR version,
 * except that a listing id and an episode id take the place of the DVR id.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class ShowInfoScreen_Extras implements CoreScreen_Extras {

    // - - - - - - - - - - - - - - - - - - - -
    // ** The show information when user tuned in
    // - - - - - - - - - - - - - - - - - - - -
    public String show_title = null;

    // Used for when the user is checking in
    public Long listing_id = null;

    /**
     * Passed through unchanged as a string extra under EPISODE_ID.
     */
    public String episode_id = null;

    // Checkin details
    public Integer checkin_total_points;
    public ArrayList<String> checkin_items;

    // Checkin text
    public String checkin_text;

    // Checkin award
    public String checkin_award_text;
    public String checkin_award_url;

    public ShowInfoScreen_Extras() {}

    @Override
    public Intent create(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);

        intent.putExtra("SHOW_TITLE", this.show_title);
        intent.putExtra("LISTING_ID", this.listing_id);
        intent.putExtra("EPISODE_ID", this.episode_id);

        intent.putExtra("CHECKIN_AWARD_TEXT", this.checkin_award_text);
        intent.putExtra("CHECKIN_AWARD_URL", this.checkin_award_url);
        intent.putStringArrayListExtra("CHECKIN_ITEMS", this.checkin_items);
        intent.putExtra("CHECKIN_TEXT", this.checkin_text);
        intent.putExtra("CHECKIN_TOTAL_POINTS", this.checkin_total_points);

        return intent;
    }

    public Intent create_goto_comments(Context context) {
        return create(context, ShowInfoScreen_Comments.class);
    }

    public Intent create_goto_info(Context context) {
        return create(context, ShowInfoScreen_Info.class);
    }

    public Intent create_goto_people(Context context) {
        return create(context, ShowInfoScreen_People.class);
    }

    /**
     * Creates an intent that launches the ShowInfoScreen_TuneInResult activity.
     */
    public Intent create_goto_result(Context context) {
        return create(context, ShowInfoScreen_TuneInResult.class);
    }

    /**
     * Goes through AddCommentScreen_Extra rather than create. Only listing_id and the title are
     * copied and is_tunein is set; no check-in fields travel with it.
     */
    public Intent create_goto_tune_in(Context context) {
        AddCommentScreen_Extra extra = new org.valsanor.tv.AddCommentScreen_Extra();
        extra.listing_id = this.listing_id;
        extra.title = this.show_title;
        extra.is_tunein = true;

        return extra.create_goto(context);
    }

    @Override
    public void parse(Intent intent) {
        Bundle extras = intent.getExtras();

        // These keys must match create exactly. A mismatch gives null for the strings and the
        // list, and 0 for the numeric fields.
        this.show_title = extras.getString("SHOW_TITLE");
        // getLong and getInt return primitives with a default of 0, so listing_id and
        // checkin_total_points are 0, not null, when their key is absent.
        this.listing_id = extras.getLong("LISTING_ID");
        this.episode_id = extras.getString("EPISODE_ID");

        this.checkin_award_text = extras.getString("CHECKIN_AWARD_TEXT");
        this.checkin_award_url = extras.getString("CHECKIN_AWARD_URL");
        this.checkin_items = extras.getStringArrayList("CHECKIN_ITEMS");
        this.checkin_text = extras.getString("CHECKIN_TEXT");
        this.checkin_total_points = extras.getInt("CHECKIN_TOTAL_POINTS");
    }
}
