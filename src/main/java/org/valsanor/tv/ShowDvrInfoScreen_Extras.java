/*
 * Carries the values that DVR episode screens hand to one another as Intent extras: the episode
 * id, its title and the check-in outcome. create writes every field under a fixed string key into
 * an intent for a given activity class. The create_goto_* methods choose the target screen, and
 * parse reads the same keys back into the fields on the receiving side.
 */
package org.valsanor.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class ShowDvrInfoScreen_Extras implements CoreScreen_Extras {

    // - - - - - - - - - - - - - - - - - - - -
    // ** The show information when user tuned in
    // - - - - - - - - - - - - - - - - - - - -
    public String show_title = null;

    public Long dvr_id = null;

    // Checkin details
    public Integer checkin_total_points;
    public ArrayList<String> checkin_items;

    // Checkin text
    public String checkin_text;

    // Checkin award
    public String checkin_award_text;
    public String checkin_award_url;

    public ShowDvrInfoScreen_Extras() {}

    @Override
    public Intent create(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);

        intent.putExtra("CHECKIN_AWARD_TEXT", this.checkin_award_text);
        intent.putExtra("CHECKIN_AWARD_URL", this.checkin_award_url);
        intent.putStringArrayListExtra("CHECKIN_ITEMS", this.checkin_items);
        intent.putExtra("CHECKIN_TEXT", this.checkin_text);
        intent.putExtra("CHECKIN_TOTAL_POINTS", this.checkin_total_points);

        intent.putExtra("DVR_ID", this.dvr_id);
        intent.putExtra("SHOW_TITLE", this.show_title);

        return intent;
    }

    public Intent create_goto_comments(Context context) {
        return create(context, ShowDvrInfoScreen_Comments.class);
    }

    public Intent create_goto_info(Context context) {
        return create(context, ShowDvrInfoScreen_Info.class);
    }

    public Intent create_goto_people(Context context) {
        return create(context, ShowDvrInfoScreen_People.class);
    }

    /**
     * Creates an intent that launches the ShowDvrInfoScreen_TuneInResult activity.
     */
    public Intent create_goto_result(Context context) {
        return create(context, ShowDvrInfoScreen_TuneInResult.class);
    }

    /**
     * Builds the intent through AddCommentScreen_Extra instead of create. Only the dvr_id and the
     * title are copied and is_tunein is set; none of the check-in fields are carried over.
     */
    public Intent create_goto_tune_in(Context context) {
        AddCommentScreen_Extra extra = new org.valsanor.tv.AddCommentScreen_Extra();
        extra.dvr_id = this.dvr_id;
        extra.title = this.show_title;
        extra.is_tunein = true;

        return extra.create_goto(context);
    }

    @Override
    public void parse(Intent intent) {
        Bundle extras = intent.getExtras();

        // These keys must match the ones written in create. A key renamed in only one place yields
        // null here, or 0 for the numeric fields.
        this.checkin_award_text = extras.getString("CHECKIN_AWARD_TEXT");
        this.checkin_award_url = extras.getString("CHECKIN_AWARD_URL");
        this.checkin_items = extras.getStringArrayList("CHECKIN_ITEMS");
        this.checkin_text = extras.getString("CHECKIN_TEXT");
        // getInt and getLong return primitives, so a missing key leaves these boxed fields at 0,
        // never null.
        this.checkin_total_points = extras.getInt("CHECKIN_TOTAL_POINTS");

        this.dvr_id = extras.getLong("DVR_ID");
        this.show_title = extras.getString("SHOW_TITLE");
    }
}
