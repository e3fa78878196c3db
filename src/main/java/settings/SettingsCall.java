package settings;

import org.json.JSONObject;

// Implemented by the caller: the settings server is not part of the project
public interface SettingsCall {

    // null when there are no settings
    JSONObject invoke(SettingsRequest request);
}
