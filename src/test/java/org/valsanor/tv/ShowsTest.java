/*
 * Walks the show screens against the server's seeded data: the three lists of shows on now, the
 * People, Comments and Info tabs of a live and of a DVR show, and a check-in to each. Lists are
 * compared as text. shows() joins each row's show name with a trailing '|', and the expected
 * strings from listed() show rows in the same form, each text ending in a newline, so the expected
 * strings fix both content and order. Switching tabs hands on to another screen, which handed_on()
 * returns for the next assertions. The ids 5003, 7002 and 7003, and the names and counts expected,
 * all come from the server's seed data and schedule.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valsanor.lib.android_connector.PreferencesConnector;

/** Shows on now, a live and a DVR show's tabs, and checking in to each. */
public class ShowsTest extends Harness {

    /**
     * Joins the name column of each row in list order, each followed by '|'. For example, rows
     * Evening News then Match Day give "Evening News|Match Day|", and an empty list gives the
     * empty string, so one equals check covers a whole list.
     */
    private static String shows(Activity screen) {
        StringBuilder names = new StringBuilder();
        for (View row : rows(screen.findViewById(R.id.shows_list))) names.append(((TextView) row.findViewById(R.id.text_show_name)).getText()).append('|');
        return names.toString();
    }

    @Test
    public void shows_on_now_favorites_trending_and_suggested() throws Exception {
        sign_in("bob@mail.example", "bobpass");
        ActivityScreen feed = open(ActivityScreen.class);
        // The shows menu item opens the favorites list; the other two lists are reached through
        // its button bar.
        shadowOf(feed).clickMenuItem(R.id.menu_shows);
        ShowsScreen_Favorites favorites = next(feed);
        // Only Evening News is a favorite for bob. Trending must list all three shows on now, and
        // Suggested the two that are not favorites, so Favorites and Suggested together make up
        // Trending.
        assertEquals("Evening News|", shows(favorites));
        tab(favorites, R.id.shows_buttonbar, "Trending");
        assertEquals("Harbor Lights|Evening News|Match Day|", shows(handed_on()));
        tab(favorites, R.id.shows_buttonbar, "Suggested");
        assertEquals("Harbor Lights|Match Day|", shows(handed_on()));
    }

    @Test
    public void a_live_show_has_people_comments_and_info() throws Exception {
        sign_in("ann@mail.example", "annpass");
        ShowsScreen_Trending trending = open(ShowsScreen_Trending.class);
        // The first trending row is opened, and the viewers checked next are watching Harbor
        // Lights, so that show is expected at the top of Trending.
        click(rows(trending.findViewById(R.id.shows_list)).get(0).findViewById(R.id.layout_show_listrow));
        ShowInfoScreen_People people = next(trending);
        String viewers = listed(people.findViewById(R.id.showinfo_list));
        // Only the start of the list is fixed: Finn Gray must come first and Cara Diaz second,
        // whatever follows.
        assertTrue(viewers, viewers.startsWith("Finn Gray\nFinn is watching Harbor Lights\n|Cara Diaz\n"));

        tab(people, R.id.showinfo_buttonbar, "Comments");
        ShowInfoScreen_Comments comments = handed_on();
        assertTrue(listed(comments.findViewById(R.id.showinfo_list)).contains("Harbor Lights\nWho took the boat?"));

        tab(comments, R.id.showinfo_buttonbar, "Info");
        // The Info screen is used only through Activity here, to read its list.
        String info = listed(((Activity) handed_on()).findViewById(R.id.showinfo_list));
        assertTrue(info, info.contains("Families of a fishing town keep each other's secrets."));
        assertTrue(info, info.contains("A boat goes missing the night of the storm.") && info.contains("60 minutes"));
    }

    @Test
    public void check_in_to_a_show_on_now_with_a_comment_and_sharing() throws Exception {
        sign_in("bob@mail.example", "bobpass");
        // The show screen is opened straight from an extras object rather than from a list, with
        // listing 5003 expected to be Match Day.
        ShowInfoScreen_Extras extras = new ShowInfoScreen_Extras();
        extras.listing_id = 5003L;
        extras.show_title = "Match Day";
        ShowInfoScreen_People show = open(ShowInfoScreen_People.class, extras.create_goto_people(RuntimeEnvironment.getApplication()));
        click(show, R.id.btn_tune_in);

        AddCommentScreen checkin = handed_on();
        ((EditText) checkin.findViewById(R.id.comment_add_text)).setText("What a save");
        ((CheckBox) checkin.findViewById(R.id.comment_add_twitter)).setChecked(true);
        click(checkin, R.id.comment_add_ok);
        String result = listed(((Activity) handed_on()).findViewById(R.id.showinfo_list));
        // Besides the title, the result must show the +10 Check In line and the number 49, a total
        // score that changes with the seeded score or with the points given per item.
        assertTrue(result, result.contains("You checked in to Match Day!") && result.contains("+10 Check In") && result.contains("49"));
        // The app keeps the last check-in in its preferences, with the listing id and the comment
        // typed above.
        assertEquals(5003, (long) PreferencesConnector.self.lastCheckin.listing.id);
        assertEquals("What a save", PreferencesConnector.self.lastCheckin.lastComment.comment_text);
    }

    @Test
    public void a_dvr_show_has_people_comments_and_info() throws Exception {
        sign_in("ann@mail.example", "annpass");
        ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
        extras.dvr_id = 7002L;
        extras.show_title = "Harbor Lights";
        // DVR shows are opened by dvr_id through their own extras class, and people are listed
        // first as for live shows.
        ShowDvrInfoScreen_People people = open(ShowDvrInfoScreen_People.class, extras.create_goto_people(RuntimeEnvironment.getApplication()));
        assertTrue(listed(people.findViewById(R.id.showinfo_list)).startsWith("Eve Ford\nEve is watching Harbor Lights"));

        tab(people, R.id.showinfo_buttonbar, "Comments");
        ShowDvrInfoScreen_Comments comments = handed_on();
        assertTrue(listed(comments.findViewById(R.id.showinfo_list)).contains("Harbor Lights\nCatching up on last week"));

        tab(comments, R.id.showinfo_buttonbar, "Info");
        // The DVR Info list has exactly one row: the title and a video link.
        assertEquals("Harbor Lights\nhttp://video.tvsocial.example/harbor-lights\n|",
                listed(((Activity) handed_on()).findViewById(R.id.showinfo_list)));
    }

    @Test
    public void check_in_to_a_dvr_show() throws Exception {
        sign_in("ann@mail.example", "annpass");
        ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
        extras.dvr_id = 7003L;
        extras.show_title = "Lost Coast";
        ShowDvrInfoScreen_People show = open(ShowDvrInfoScreen_People.class, extras.create_goto_people(RuntimeEnvironment.getApplication()));
        click(show, R.id.btn_tune_in);
        // Unlike the live check-in, nothing is typed into the comment screen, so the check-in goes
        // through with an empty comment.
        AddCommentScreen checkin = next(show);
        click(checkin, R.id.comment_add_ok);
        String result = listed(((Activity) handed_on()).findViewById(R.id.showinfo_list));
        // The result must also announce the First Timer award, so this check-in is expected to
        // earn it.
        assertTrue(result, result.contains("You checked in to Lost Coast!") && result.contains("You unlocked the First Timer award!"));
        assertEquals(7003, PreferencesConnector.self.lastDvrCheckin.episode.id);
    }
}
