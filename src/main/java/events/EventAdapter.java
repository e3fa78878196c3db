package events;

import org.json.JSONException;
import org.json.JSONObject;

import settings.SettingsData;

public class EventAdapter {

    // An EventOutput, set when the caller listens
    public Object sink;

    // A stored expiry wins; otherwise the settings last cache_duration seconds from now
    public SettingsData parse(JSONObject json) throws JSONException {
        SettingsData data = new SettingsData();
        // A stored expires_at is taken as milliseconds, as is.
        if (json.has("expires_at"))
            data.expiresAt = json.getLong("expires_at");
        else
            data.expiresAt = System.currentTimeMillis() + json.getLong("cache_duration") * 1000L;
        return data;
    }
}
