/*
 * Closes a Closeable, doing nothing for null, and logs any IOException from close instead of
 * throwing it.
 */
package common;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class CommonUtils {

    public static void closeOrLog(Closeable closeable, String message) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", message, e);
        }
    }
}
