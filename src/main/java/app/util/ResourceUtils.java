/*
 * Looks up a string resource by its id through the given Context.
 */
package app.util;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
