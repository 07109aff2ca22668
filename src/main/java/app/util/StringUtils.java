/*
 * Null-safe text checks: emptiness, and email format by Android's EMAIL_ADDRESS pattern.
 */
package app.util;

import android.util.Patterns;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmail(CharSequence text) {
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
