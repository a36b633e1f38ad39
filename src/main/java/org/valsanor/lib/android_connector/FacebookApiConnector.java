/*
 * get ignores the activity and the flag and builds a callback around the two hooks. run calls the
 * sign-in on the calling thread, then posts the matching hook to the main looper. A hook therefore
 * always runs on the UI thread, even when run is called from a background thread. Exactly one of
 * the two hooks is posted per call.
 */
package org.valsanor.lib.android_connector;

import android.os.Handler;
import android.os.Looper;

import org.valsanor.stubs.FacebookSignIn;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * Facebook sign-in for the screens. get() binds a screen's hooks; the callback's run() signs in
 * and hands the session key to the success hook, or the error text to the failure hook, both on
 * the UI thread. The sign-in goes through FacebookSignIn, a stand-in for Facebook's service.
 */
public final class FacebookApiConnector {
    public interface Hook<T> {
        void run(T value);
    }

    /**
     * No caller shows what the last argument means; it is kept and not used.
     */
    public static FacebookApiCallback get(final IActivityReference activity, final Hook<String> success, final Hook<String> failure, final boolean option) {
        return new FacebookApiCallback(success, failure);
    }

    public static final class FacebookApiCallback {
        private final Hook<String> success;
        private final Hook<String> failure;

        private FacebookApiCallback(final Hook<String> success, final Hook<String> failure) {
            this.success = success;
            this.failure = failure;
        }

        /** Starts the sign-in. */
        public void run() {
            // The Handler is built on the main looper rather than the caller's, so posts reach the
            // UI thread from any thread.
            final Handler ui = new Handler(Looper.getMainLooper());
            try {
                final String session_key = FacebookSignIn.sign_in();
                ui.post(new Runnable() { public void run() { success.run(session_key); } });
            } catch (final Exception e) {
                // The failure hook gets the exception's message, which can be null.
                ui.post(new Runnable() { public void run() { failure.run(e.getMessage()); } });
            }
        }
    }
}
