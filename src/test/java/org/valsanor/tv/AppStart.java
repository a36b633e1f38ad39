/*
 * Polls the main looper until SplashScreen asks to start another activity or 30 seconds pass. It
 * then builds that activity from the same intent, so the intent's extras carry over. The text walk
 * is depth-first, so texts print in view tree order.
 */
package org.valsanor.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.valsanor.lib.android_connector.HttpConnector;
import org.valsanor.stubs.StubServer;

/**
 * The app's start, not a test: Android's place is taken by Robolectric. It starts the stub
 * server, points the app at it, launches SplashScreen (the manifest's launcher), lets its
 * start-up run and prints the class and the visible texts of the screen the app reaches.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        // The stub server's url() is set before any screen starts, so every HttpConnector request
        // goes to it.
        System.setProperty(HttpConnector.SERVER_PROPERTY, server.url());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Each pass runs pending main-looper work, such as posted task results, then checks for a
        // started activity, sleeping 50 ms between passes. If nothing starts within 30000 ms, the
        // splash screen itself is printed.
        for (long until = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < until; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next != null) {
            // The started class is loaded by name from the intent's component and built with that
            // same intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println(screen.getClass().getSimpleName() + texts);
        server.stop();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped along with all its children, so texts inside
        // hidden or gone groups never print.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews, including EditTexts and buttons without text, add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
