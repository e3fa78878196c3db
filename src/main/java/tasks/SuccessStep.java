/*
 * Continues from cached settings and returns a task that already holds its result.
 */
package tasks;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SuccessStep {

    ResolvedTask onCachedSettingsLoaded(Object result) throws InterruptedException, ExecutionException, JSONException;
}
