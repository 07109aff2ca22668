/*
 * Keeps one logged-in flag in the private preferences file sl_session. A successful login writes
 * true under logged_in, and a failed one removes the key, so a reader that defaults to false sees
 * no login.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records in the app's preferences whether the player is logged in.
 */
public class SessionManager {

    public static final String PREFS_NAME = "sl_session";
    public static final String KEY_LOGGED_IN = "logged_in";

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void onLoginSuccess(Context context) {
        prefs(context).edit().putBoolean(KEY_LOGGED_IN, true).apply();
    }

    public void onLoginFailed(Context context) {
        // The key is removed rather than set to false, so contains() tells whether any login ever
        // succeeded.
        prefs(context).edit().remove(KEY_LOGGED_IN).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
