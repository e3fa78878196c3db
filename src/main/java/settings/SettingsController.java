/*
 * Holds the settings pipeline's collaborators as untyped fields. logSettings writes the JSON only
 * when debug logging is enabled for the tag.
 */
package settings;

import android.util.Log;

import org.json.JSONObject;

public class SettingsController {

    public Object parser, cacheFile, request, context, currentSettings, pendingResult, settingsCall;

    public static void logSettings(JSONObject json, String prefix) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
            Log.d("FirebaseCrashlytics", prefix + json.toString());
    }
}
