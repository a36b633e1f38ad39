/*
 * Base class for the screen tests: each test gets its own StubServer, and the app's connectors
 * find it through a system property. Static state the app keeps between screens (the signed-in
 * profile, the handed-on intent and FindFriends_Main's clickable flag) is reset before each test
 * so no test sees another's leftovers. The helpers open screens, follow the intents they start,
 * click and then settle the main looper, and flatten views into text. The tests' expected strings
 * are written against that text form: one line per visible text and "|" after each row.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.valsanor.lib.android_connector.HttpConnector;
import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.stubs.FacebookSignIn;
import org.valsanor.stubs.StubServer;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Runs the app's screens under Robolectric against a fresh stub server per test. Background work
 * runs as soon as it is started; its results reach the screen when the main looper runs
 * (settle). A screen another one opens is started with the intent it was given (next, handed_on).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected StubServer server;

    @Before
    public void start_server() throws Exception {
        // Port 0 is passed in; FeedTest reads the real port back out of url() when it restarts a
        // server at the same address.
        server = new StubServer(0);
        System.setProperty(HttpConnector.SERVER_PROPERTY, server.url());
        // Runs every AsyncTask's background work at once on the calling thread, so network calls
        // finish inside the click that started them. Only their main-thread results wait for
        // settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the signed-in profile so a test that never signs in starts signed out.
        PreferencesConnector.self = null;
        // Drops any intent a previous test left for handed_on.
        IActivityReference.RESULT = null;
        FindFriends_Main.is_clickable = true;
    }

    @After
    public void stop_server() {
        // Stopping the server and clearing both properties keeps the next test from reaching this
        // server or reusing a Facebook session key.
        server.stop();
        System.clearProperty(HttpConnector.SERVER_PROPERTY);
        System.clearProperty(FacebookSignIn.SESSION_KEY_PROPERTY);
    }

    /** Signs in as Click_Login_Philo does: the profile becomes self and its token is stored. */
    protected static UserProfile sign_in(String email, String password) throws Exception {
        // login_philo goes to the stub server. Calling sign_in again mid-test switches both the
        // profile and the stored token to another user, as FriendsTest does to act as the receiver
        // of a request.
        PreferencesConnector.self = new LoginConnector(null).login_philo(email, password);
        new PreferencesConnector(RuntimeEnvironment.getApplication()).user_token(PreferencesConnector.self.token);
        return PreferencesConnector.self;
    }

    protected static void settle() {
        // idle runs every task already queued on the main looper, including results posted by
        // finished background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible; settle
        // then lets loads started there reach the views.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is taken from the intent's component, so the intent must name its activity
        // explicitly; without a component getComponent() is null and this throws.
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen that the given one started. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a later call sees only a later
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    /** The screen a finished screen handed to its caller through finishWithCallback. */
    protected static <T extends Activity> T handed_on() throws Exception {
        assertNotNull("no screen was handed on", IActivityReference.RESULT);
        Intent intent = IActivityReference.RESULT;
        // Clearing RESULT means a second handed_on fails its assertion unless a new screen was
        // handed on in between.
        IActivityReference.RESULT = null;
        return open(intent);
    }

    protected static void click(View view) {
        // performClick runs the view's click listener right away; settle then delivers whatever
        // results that work posted.
        view.performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The button with this text in a ButtonBar (the screens' tabs). */
    protected static void tab(Activity activity, int bar, String text) {
        // The first child of the ButtonBar is taken to be the row of tab buttons, each cast to
        // Button. Text matching no button clicks nothing and raises no error.
        ViewGroup row = (ViewGroup) ((ButtonBar) activity.findViewById(bar)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // The loop keeps going after a match, so every button with that text is clicked.
            if (((Button) row.getChildAt(i)).getText().toString().equals(text)) click(row.getChildAt(i));
        }
    }

    protected static String toast() {
        // Text of the most recent toast shown so far in the test.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The rows an adapter view shows, as the list builds them. */
    protected static List<View> rows(View list) {
        AdapterView<?> view = (AdapterView<?>) list;
        List<View> rows = new ArrayList<View>();
        // getView with a null convertView builds a fresh row each time. The rows are not attached
        // to the list, a click on one runs only listeners set on the row itself, and each call
        // reflects the adapter's current data.
        for (int i = 0; i < view.getAdapter().getCount(); i++) rows.add(view.getAdapter().getView(i, null, (ViewGroup) list));
        return rows;
    }

    /** The visible texts under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the rows an adapter view shows, each row ended by |. */
    protected static String listed(View list) {
        // Two rows, one showing "A" and "Add" and one showing "B" and "Add", give
        // "A\nAdd\n|B\nAdd\n|".
        return joined(rows(list));
    }

    private static String joined(List<View> rows) {
        StringBuilder out = new StringBuilder();
        for (View row : rows) out.append(texts(row)).append("|");
        return out.toString();
    }

    /** The row whose texts hold the given text. */
    protected static View row(List<View> rows, String text) {
        // The first row whose text contains the given text wins, so a first name alone is enough.
        // The error lists every row's text to show what was there.
        for (View row : rows) if (texts(row).contains(text)) return row;
        throw new AssertionError("no row with " + text + " in " + joined(rows));
    }

    /** The first view under root showing exactly this text. */
    protected static View with_text(View root, String text) {
        // Searches depth-first, a parent before its children, and returns null when nothing
        // matches. Unlike collect, it does not check visibility.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = with_text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static List<EditText> edits(View view) {
        List<EditText> out = new ArrayList<EditText>();
        // Collects in tree order and ignores visibility, so hidden fields count too; callers pick
        // fields by their position in that order.
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(edits(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so GONE or
        // INVISIBLE parts never appear in texts or listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line. Buttons and EditTexts are TextViews, so their labels and
        // typed text are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
