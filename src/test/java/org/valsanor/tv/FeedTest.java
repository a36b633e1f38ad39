/*
 * Checks the activity feed screen, its options menu, the guide search it opens, and how BeanImage
 * loads pictures, all against the stub server. Feed and search rows are read as text through the
 * harness. Tapping a row is followed by next, which opens whatever screen the row started, so each
 * check covers both the screen class and the extras it received. Comments are posted directly
 * through CommentConnector to put known data on the server before or after the feed loads.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.beans.BeanImage;
import org.valsanor.stubs.StubServer;

/** The activity feed, the guide search and the options menu. */
public class FeedTest extends Harness {

    @Test
    public void the_feed_shows_friends_then_others_and_opens_a_show_or_a_user() throws Exception {
        sign_in("ann@mail.example", "annpass");
        // Posted straight to the server before the feed opens, so the feed's first load already
        // includes this comment.
        new CommentConnector(null).add_comment(5003L, "What a save", false, false);
        ActivityScreen feed = open(ActivityScreen.class);
        String rows = listed(feed.findViewById(android.R.id.list));
        // The "Everyone Else" header row splits friends' activity (above it) from everyone else's
        // (below it); indexOf compares positions against the first such header.
        int others = rows.indexOf("Everyone Else");
        assertTrue(rows, rows.indexOf("Bob checked in to Evening News") < others);
        assertTrue(rows, rows.indexOf("Finn earned the award Critic") > others);

        List<View> list = rows(feed.findViewById(android.R.id.list));
        View live_row = row(list, "Bob checked in to Evening News");
        click(live_row);
        // A live check-in row opens the people screen for the show, carrying the listing id in its
        // extras.
        ShowInfoScreen_People live = next(feed);
        assertEquals("Evening News", live.extras.show_title);
        assertEquals(5001, (long) live.extras.listing_id);
        click(row(list, "What a save"));
        assertEquals(5003, (long) ((ShowInfoScreen_Comments) next(feed)).extras.listing_id);

        // The same check-in text appears twice. Searching only past the first, live row reaches
        // the second one, which opens the DVR screen with a dvr id instead of a listing id.
        click(row(list.subList(list.indexOf(live_row) + 1, list.size()), "Bob checked in to Evening News"));
        ShowDvrInfoScreen_People ended = next(feed);
        assertEquals("Evening News", ended.extras.show_title);
        assertEquals(7001, (long) ended.extras.dvr_id);

        click(row(list, "Finn earned the award Critic"));
        UserScreen_Profile finn = next(feed);
        assertTrue(texts(finn).contains("Finn Gray"));
    }

    @Test
    public void the_menu_reaches_its_five_places_and_refresh_reloads() throws Exception {
        sign_in("ann@mail.example", "annpass");
        ActivityScreen feed = open(ActivityScreen.class);
        // The two arrays pair by index: clicking items[i] must start a screen of class places[i].
        int[] items = { R.id.menu_shows, R.id.menu_comments, R.id.menu_awards, R.id.menu_settings, R.id.menu_activity };
        Class<?>[] places = { ShowsScreen_Favorites.class, CommentsScreen_Watching.class, AwardsScreen_Awards.class,
                SettingsScreen_Main.class, ActivityScreen.class };
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem reports whether the activity handled the item, so a menu id the screen
            // ignores fails here.
            assertTrue(shadowOf(feed).clickMenuItem(items[i]));
            // next consumes the started intent, so each pass sees only the screen its own click
            // started.
            assertEquals(places[i], next(feed).getClass());
        }

        // The comment is posted after the feed has loaded. It stays absent until the refresh
        // button reloads the list.
        new CommentConnector(null).add_comment(5003L, "What a save", false, false);
        assertFalse(listed(feed.findViewById(android.R.id.list)).contains("What a save"));
        click(feed.findViewById(R.id.btn_refresh));
        assertTrue(listed(feed.findViewById(android.R.id.list)).contains("What a save"));
    }

    @Test
    public void search_the_guide_for_live_and_dvr_shows() throws Exception {
        sign_in("ann@mail.example", "annpass");
        ActivityScreen feed = open(ActivityScreen.class);
        click(feed, R.id.imgview_find_shows);
        GuideSearchScreen guide = next(feed);
        // The first child of guide_layout is the results list. It is fetched again after the
        // search and not kept, so the read sees what the list holds then.
        ViewGroup results = (ViewGroup) guide.findViewById(R.id.guide_layout);
        assertTrue(listed(results.getChildAt(0)).contains("Match Day"));

        ((GuideSearchEditText) guide.findViewById(android.R.id.edit)).setText("harbor");
        // Typing starts the search; settle runs the main looper so the results reach the list
        // before it is read.
        settle();
        List<View> found = rows((ListView) results.getChildAt(0));
        // Section headers "LIVE TV" and "DVR & Other" are rows of their own, so found.get(1) is
        // the live match and found.get(3) is the DVR match.
        assertEquals("LIVE TV\n|KDRM\n7\nHarbor Lights\n|DVR & Other\n|Harbor Lights\n|", listed(results.getChildAt(0)));

        click(found.get(1));
        assertEquals(5002, (long) ((ShowInfoScreen_People) next(guide)).extras.listing_id);
        click(found.get(3));
        assertEquals(7002, (long) ((ShowDvrInfoScreen_People) next(guide)).extras.dvr_id);
    }

    @Test
    public void a_picture_that_failed_to_download_shows_once_it_downloads() throws Exception {
        String url = server.url() + "/images/user-202.png";
        server.stop();
        new BeanImage(url).bitmap(100, 100, RuntimeEnvironment.getApplication(), R.drawable.image_user_profile_default);
        // The regex keeps the digits between the last colon and the next slash, i.e. the port, so
        // the new server answers at the same URL.
        server = new StubServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        // The first request ran while the server was down and fell back to the default drawable.
        // This second one must download the picture rather than reuse that fallback.
        BitmapDrawable shown = new BeanImage(url).bitmap(100, 100, RuntimeEnvironment.getApplication(), R.drawable.image_user_profile_default);
        String made_from = shadowOf(shown.getBitmap()).getDescription();
        // Robolectric describes a shadow bitmap by what it was made from, so a missing default
        // resource name means the downloaded image was used.
        assertFalse(made_from, made_from.contains("image_user_profile_default"));
    }
}
