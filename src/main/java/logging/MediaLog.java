/*
 * Logs an error message under the given tag through android.util.Log.
 */
package logging;

import android.util.Log;

public final class MediaLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
