/*
 * Drives the comments screens as a signed-in user and checks what their list shows. watching()
 * opens the Watching tab with the intent its own extras class builds. The Friends and All tabs,
 * and the add screen after a successful post, each hand a new screen back through the harness, so
 * the list is always read from the screen handed_on returns. Each test signs in first because the
 * screens act for the signed-in profile.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Commenting on the show one watches, and the Watching, Friends and All lists. */
public class CommentsTest extends Harness {

    private static CommentsScreen_Watching watching() {
        return open(CommentsScreen_Watching.class, new CommentsScreen_Extras().create(RuntimeEnvironment.getApplication(), CommentsScreen_Watching.class));
    }

    /**
     * The comments list's rows as text, each row's visible texts ended by "|", so a test can check
     * order with startsWith or indexOf.
     */
    private static String comments(Activity screen) {
        return listed(screen.findViewById(R.id.comments_list));
    }

    @Test
    public void comment_on_the_show_one_is_watching() throws Exception {
        sign_in("bob@mail.example", "bobpass");
        CommentsScreen_Watching watching = watching();
        assertTrue(texts(watching).contains("Evening News"));
        assertEquals(View.VISIBLE, watching.findViewById(R.id.comments_add).getVisibility());
        click(watching, R.id.comments_add);

        AddCommentScreen add = next(watching);
        click(add, R.id.comment_add_ok);
        // An empty comment is refused with a toast and the add screen stays open, so the same
        // screen takes the text and the second OK.
        assertEquals("Please enter a comment", toast());
        ((EditText) add.findViewById(R.id.comment_add_text)).setText("The bridge looks great");
        click(add, R.id.comment_add_ok);
        assertEquals("Posted comment!", toast());
        String list = comments(handed_on());
        // The new comment is the first row: poster's name, a separator, a relative time and the
        // show's title come before the comment text.
        assertTrue(list, list.startsWith("Bob Moss\n - \njust now\nEvening News\nThe bridge looks great"));
    }

    @Test
    public void read_comments_watching_friends_and_all() throws Exception {
        sign_in("ann@mail.example", "annpass");
        CommentsScreen_Watching watching = watching();
        // With no check-in the list holds only a notice row. The add button is GONE, so the
        // harness's text helpers skip it as well.
        assertTrue(comments(watching).startsWith("You are not tuned into a show."));
        assertEquals(View.GONE, watching.findViewById(R.id.comments_add).getVisibility());

        tab(watching, R.id.comments_buttonbar, "Friends");
        String friends = comments(handed_on());
        assertTrue(friends, friends.contains("Big story tonight"));
        // Friends shows only friends' comments, while All shows every comment in the order the
        // last assertion pins.
        assertFalse(friends, friends.contains("Who took the boat?"));

        tab(watching, R.id.comments_buttonbar, "All");
        String all = comments(handed_on());
        assertTrue(all, all.indexOf("Who took the boat?") < all.indexOf("Big story tonight")
                && all.indexOf("Big story tonight") < all.indexOf("Catching up on last week"));
    }
}
