/*
 * Turns each received event into one JSON string and appends it to a public list, so the list
 * keeps events in arrival order. Parameters are copied key by key through JSONObject.wrap. An
 * event that cannot be serialized is logged as a warning and is not added.
 */
package breadcrumbs;

import analytics.EventReceiver;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbReceiver implements EventReceiver {

    public List<String> breadcrumbs = new ArrayList<>();

    // Each event becomes one line: {"name": name, "parameters": {...}}
    @Override
    public void onEvent(String name, Bundle params) {
        try {
            JSONObject parameters = new JSONObject();
            for (String key : params.keySet())
                parameters.put(key, JSONObject.wrap(params.get(key)));
            breadcrumbs.add(new JSONObject().put("name", name).put("parameters", parameters).toString());
        } catch (JSONException e) {
            Log.w("BreadcrumbReceiver", "Unable to serialize event " + name, e);
        }
    }
}
