/*
 * Exercises finding friends, viewing profiles and answering friend requests against the stub
 * server, checking both the rows shown and the server's friendship state afterwards. AddressBook
 * is a content provider that always answers with three fixed emails. find walks one search route
 * from the find-friends main list to its results screen, and profile opens a user's profile by
 * uid. The failure test builds its screens first and only then stops the server, so each later
 * action reaches a dead server and must report its own error toast.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.valsanor.lib.android_connector.FriendConnector;
import org.valsanor.stubs.FacebookSignIn;

/** Finding friends, profiles, and answering friend requests. */
public class FriendsTest extends Harness {

    /** The device's address book, as the host gives it. */
    public static final class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its uri, selection or order, gets the same three rows under the
         * caller's column names. Each row carries one value, so it fits a query for a single
         * column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The third address matches no user on the stub server, so the address-book route
            // lists only two people.
            for (String email : new String[] { "dan@mail.example", "eve@mail.example", "someone@else.example" }) cursor.addRow(new Object[] { email });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Taps the route's row in the main list and gets past the Twitter login dialog when that route
     * shows one. It then opens the results screen that was started, optionally types a search and
     * taps the search icon, and returns the result rows as text. For "Find by name" it also taps
     * the first row's Add button, which sends a request; the caller checks the toast.
     */
    private static String find(FindFriends_Main main, String way, String search) throws Exception {
        click(row(rows(main.findViewById(R.id.findfriends_main_list)), way));
        if (way.equals("Find Twitter friends")) {
            AlertDialog login = (AlertDialog) dialog();
            // The dialog's EditTexts come back in tree order, so index 0 takes the user name and
            // index 1 the password.
            List<EditText> fields = edits(login.getWindow().getDecorView());
            fields.get(0).setText("annlee");
            fields.get(1).setText("tweetpass");
            click(login.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // The main screen stays open across calls, so each route starts from the same list.
        FindFriends_Results results = next(main);
        if (search != null) {
            ((EditText) results.findViewById(R.id.edit_search)).setText(search);
            click(results, R.id.imgview_search_friends);
        }
        String found = listed(results.findViewById(R.id.findfriends_result_list));
        if (way.equals("Find by name")) click(rows(results.findViewById(R.id.findfriends_result_list)).get(0).findViewById(R.id.btn_add));
        return found;
    }

    /**
     * Builds the profile intent for a uid through UserScreen_Extras and opens it directly, without
     * another screen starting it.
     */
    private static UserScreen_Profile profile(int uid) {
        UserScreen_Extras extras = new UserScreen_Extras();
        extras.uid = uid;
        return open(UserScreen_Profile.class, extras.create_goto_profile(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void find_friends_six_ways_and_send_a_request() throws Exception {
        sign_in("ann@mail.example", "annpass");
        // Registers AddressBook under the "contacts" authority, which the address-book route
        // queries.
        Robolectric.buildContentProvider(AddressBook.class).create("contacts");
        // The Facebook route reads its session key from this property; Harness clears it after
        // each test.
        System.setProperty(FacebookSignIn.SESSION_KEY_PROPERTY, "fb-ann");
        ActivityScreen feed = open(ActivityScreen.class);
        click(feed, R.id.imgview_find_friends);
        FindFriends_Main main = next(feed);

        // Each row's texts are the name and then the Add button's label, and the row ends with
        // "|".
        assertEquals("Dan West\nAdd\n|Eve Ford\nAdd\n|", find(main, "Scan my address book", null));
        assertEquals("Dan West\nAdd\n|", find(main, "Find Twitter friends", null));
        assertEquals("Dan West\nAdd\n|", find(main, "Find Facebook friends", null));
        assertEquals("Finn Gray\nAdd\n|", find(main, "Find by name", "finn"));
        assertEquals("Friend request sent", toast());
        assertEquals("Dan West\nAdd\n|", find(main, "Find using phone number", "555-0204"));
        assertEquals("Eve Ford\nAdd\n|", find(main, "Find by email", "eve@mail.example"));

        // Signing in as the person the name search found shows the request reached the server: the
        // first pending request carries the earlier user's first name.
        sign_in("finn@mail.example", "finnpass");
        assertEquals("Ann", new FriendConnector(null).pending_requests().get(0).name_first);
    }

    @Test
    public void a_profile_with_its_links_awards_and_friend_buttons() throws Exception {
        sign_in("ann@mail.example", "annpass");
        UserScreen_Profile bob = profile(202);
        assertTrue(texts(bob).contains("Bob Moss"));
        click(bob, R.id.profile_profile_panel_twitter);
        // The Twitter panel starts a view intent whose data is the user's profile address built
        // from the account name.
        assertEquals("http://twitter.com/bobm", shadowOf(bob).getNextStartedActivity().getDataString());
        // The panel holds only "Unfriend" because users 201 and 202 start out as friends on the
        // stub server; after the click the server no longer pairs them.
        assertEquals("Unfriend\n", texts(bob.findViewById(R.id.profile_profile_panel_buttons)));
        click(((ViewGroup) bob.findViewById(R.id.profile_profile_panel_buttons)).getChildAt(0));
        assertEquals("User has been unfriended", toast());
        assertFalse(server.friends(201, 202));

        tab(bob, R.id.profile_buttonbar, "Awards");
        UserScreen_Awards awards = handed_on();
        // The Awards tab hands on its own screen, and the first child of profile_layout there is
        // the award list.
        assertEquals("First Timer\n|Critic\n|", listed(((ViewGroup) awards.findViewById(R.id.profile_layout)).getChildAt(0)));

        UserScreen_Profile dan = profile(204);
        click(dan, R.id.profile_profile_panel_facebook);
        assertEquals("http://www.facebook.com/profile.php?id=9003", shadowOf(dan).getNextStartedActivity().getDataString());
        // A user who is not a friend gets the single "Add as Friend" button, and tapping it sends
        // a request.
        assertEquals("Add as Friend\n", texts(dan.findViewById(R.id.profile_profile_panel_buttons)));
        click(((ViewGroup) dan.findViewById(R.id.profile_profile_panel_buttons)).getChildAt(0));
        assertEquals("Friend request sent", toast());
    }

    @Test
    public void friend_searches_and_requests_that_fail_say_so() throws Exception {
        sign_in("ann@mail.example", "annpass");
        // Opens the results screen directly in name mode, skipping the main list.
        FindFriends_Results results = open(new FindFriends_Extra().create_goto_results(RuntimeEnvironment.getApplication(), FindFriends_Extra.Modes.Name));
        ((EditText) results.findViewById(R.id.edit_search)).setText("finn");
        click(results, R.id.imgview_search_friends);
        UserScreen_Profile bob = profile(202);
        UserScreen_Profile dan = profile(204);
        // Everything above ran while the server was up. From here on every step fails at the
        // network and must say so with a toast.
        server.stop();

        // The row found before the stop keeps its Add button, whose request now fails.
        click(rows(results.findViewById(R.id.findfriends_result_list)).get(0).findViewById(R.id.btn_add));
        assertEquals("Error sending friend request!", toast());
        ((EditText) results.findViewById(R.id.edit_search)).setText("dan");
        click(results, R.id.imgview_search_friends);
        // A new search with the server down shows the download error toast.
        assertEquals("Error downloading friends!", toast());
        // Profile buttons built earlier still act. The friend's Unfriend and the stranger's Add as
        // Friend each report their own failure.
        click(((ViewGroup) bob.findViewById(R.id.profile_profile_panel_buttons)).getChildAt(0));
        assertEquals("Error removing friend!", toast());
        click(((ViewGroup) dan.findViewById(R.id.profile_profile_panel_buttons)).getChildAt(0));
        assertEquals("Error sending friend request!", toast());
    }

    @Test
    public void ones_own_profile_shows_what_one_is_tuned_in_to() throws Exception {
        sign_in("bob@mail.example", "bobpass");
        // uid 202 is the signed-in user here, so this is one's own profile.
        UserScreen_Profile own = profile(202);
        String status = texts(own.findViewById(R.id.profile_userstatus));
        // The status names both the show and the channel of the current check-in.
        assertTrue(status, status.contains("Evening News") && status.contains("WNWS Channel 4"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.imgview_add_comment).getVisibility());
        assertTrue(texts(own).contains("Edit Settings"));
    }

    @Test
    public void pending_friend_requests_accept_decline_and_accept_all() throws Exception {
        sign_in("ann@mail.example", "annpass");
        SettingsScreen_Main settings = open(SettingsScreen_Main.class);
        click(settings, R.id.btn_user_edit_friendrequests);
        SettingsScreen_FriendRequests requests = next(settings);
        // Each request row lists Decline and Accept before the requester's name, in the order the
        // server returns the requests.
        assertEquals("Decline\nAccept\nCara Diaz\n|Decline\nAccept\nDan West\n|Decline\nAccept\nEve Ford\n|",
                listed(requests.findViewById(android.R.id.list)));

        // rows is rebuilt for each lookup, so the row reflects the adapter after the previous
        // click; row matches the first row containing the name.
        click(row(rows(requests.findViewById(android.R.id.list)), "Cara").findViewById(R.id.friendrequests_row_yes));
        click(row(rows(requests.findViewById(android.R.id.list)), "Dan").findViewById(R.id.friendrequests_row_no));
        // selectAll accepts the request still pending and finishes the screen. Afterwards the
        // accepted 203 and 205 are friends, and the declined 204 is not.
        click(requests, android.R.id.selectAll);
        assertTrue(server.friends(201, 203) && server.friends(201, 205));
        assertFalse(server.friends(201, 204));
        assertTrue(requests.isFinishing());

        String feed = listed(open(ActivityScreen.class).findViewById(android.R.id.list));
        // Accepting adds a "now friends with" event to the friends part of the feed, above the
        // "Everyone Else" header.
        assertTrue(feed, feed.indexOf("is now friends with Cara Diaz") < feed.indexOf("Everyone Else"));
    }
}
