/*
 * Holds the signed-in profile in a static field shared by all screens, and reads or writes the
 * sign-in token in a private preferences file. Every instance opens the same file, so one instance
 * sees a token that another stored.
 */
package org.valsanor.lib.android_connector;

import android.content.Context;
import android.content.SharedPreferences;

import org.valsanor.lib.beans.UserProfile;

/**
 * The signed-in user in memory, and the user's token kept in the app's shared preferences.
 */
public final class PreferencesConnector {
    /** The signed-in user; null until a sign-in or a token check sets it. */
    public static UserProfile self = null;

    private static final String PREFERENCES = "preferences";
    private static final String USER_TOKEN = "user_token";
    private final SharedPreferences preferences;

    public PreferencesConnector(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored token, or null when none is stored. */
    public String user_token() {
        return preferences.getString(USER_TOKEN, null);
    }

    /** Stores the token; null clears it. */
    public void user_token(String token) {
        // commit writes at once and blocks until done, so a user_token() read that follows already
        // sees the new value.
        preferences.edit().putString(USER_TOKEN, token).commit();
    }
}
