/*
 * Checks settings loading, listener removal and routing of analytics messages, each through a
 * TaggedDelegate built with the object under test. The settings tests build a SettingsController
 * by hand with a canned network answer, run the cached-settings continuation, and then inspect the
 * stored settings, the completed future, the cache file, the shared preferences and the log. The
 * routing test sends bundles with and without an origin marker and compares what the receivers and
 * the breadcrumb store record.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analytics.EventReceiver;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import breadcrumbs.BreadcrumbReceiver;

import concurrency.WorkerPool;

import events.EventAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import persistence.CacheFile;

import registry.ListenerRegistry;

import settings.SettingsCall;
import settings.SettingsController;
import settings.SettingsData;
import settings.SettingsRequest;

import tasks.CompletionSource;
import tasks.MultiTarget;
import tasks.TaskHandle;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a controller whose settings call returns the given JSON only when asked with this
     * exact request and answer is not null, and returns null otherwise, so a null answer stands
     * for the server sending nothing.
     */
    private SettingsController controller(File cache, String answer) {
        SettingsController controller = new SettingsController();
        controller.parser = new EventAdapter();
        CacheFile cacheFile = new CacheFile();
        cacheFile.file = cache;
        controller.cacheFile = cacheFile;
        SettingsRequest request = new SettingsRequest();
        request.instanceIdentifier = "instance-1";
        controller.request = request;
        controller.context = app;
        controller.currentSettings = new AtomicReference<>();
        controller.pendingResult = new AtomicReference<>(new CompletionSource());
        controller.settingsCall = (SettingsCall) asked -> {
            try {
                return asked == request && answer != null ? new JSONObject(answer) : null;
            } catch (Exception e) {
                // Malformed test JSON fails the test at once instead of reaching the controller as
                // a null answer.
                throw new AssertionError(e);
            }
        };
        return controller;
    }

    private static Object load(SettingsController controller) throws Exception {
        // Runs the continuation as if no cached settings were found and returns its result, which
        // each test expects to be null.
        return new TaggedDelegate(0, controller, new WorkerPool()).onCachedSettingsLoaded(null).result;
    }

    private static Object published(SettingsController controller) {
        // Reads the pending future without waiting, giving null while it is not yet complete.
        return ((CompletionSource) ((AtomicReference) controller.pendingResult).get()).future.getNow(null);
    }

    @Test
    public void loadedSettingsAreCachedAndPublished() throws Exception {
        File cache = new File(app.getFilesDir(), "settings.json");
        // cache_duration is in seconds, so 3600 should push expiry one hour past load time.
        SettingsController controller = controller(cache, "{\"cache_duration\": 3600}");
        long before = System.currentTimeMillis();
        assertNull(load(controller));

        SettingsData settings = (SettingsData) ((AtomicReference) controller.currentSettings).get();
        assertSame(settings, published(controller));
        // expiresAt must be load time plus 3600 × 1000 = 3,600,000 ms, bracketed by the clock
        // before and after the load because time moves during it.
        assertTrue(settings.expiresAt >= before + 3_600_000L && settings.expiresAt <= System.currentTimeMillis() + 3_600_000L);
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(cache.toPath())));
        // The cached JSON holds the computed expires_at alongside the fields from the answer.
        assertEquals(settings.expiresAt, cached.getLong("expires_at"));
        assertEquals(3600, cached.getInt("cache_duration"));
        // The request's instance identifier is saved in shared preferences under
        // existing_instance_identifier.
        assertEquals("instance-1", app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                .getString("existing_instance_identifier", null));
    }

    @Test
    public void noSettingsPublishNothingAndAnUnwritableCacheStillPublishes() throws Exception {
        File cache = new File(app.getFilesDir(), "none.json");
        SettingsController none = controller(cache, null);
        // With no answer, no cache file is written, no settings are stored and the future stays
        // incomplete.
        assertNull(load(none));
        assertFalse(cache.exists());
        assertNull(((AtomicReference) none.currentSettings).get());
        assertNull(published(none));

        // The parent directory does not exist, so writing the cache fails.
        SettingsController unwritable = controller(new File(app.getFilesDir(), "missing/settings.json"),
                "{\"expires_at\": 1234}");
        assertNull(load(unwritable));
        // The settings are still published, and an expires_at already in the answer is kept as
        // given rather than computed.
        assertEquals(1234, ((SettingsData) published(unwritable)).expiresAt);
        // The write failure is logged instead of thrown.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "Failed to cache settings".equals(log.msg)));
    }

    @Test
    public void removeListenerDropsOnlyTheDelegatesSource() {
        ListenerRegistry registry = new ListenerRegistry();
        CompletionSource mine = new CompletionSource();
        CompletionSource other = new CompletionSource();
        registry.sources.add(other);
        registry.sources.add(mine);
        // A fresh TaskHandle matches nothing, so the removal is driven by the source passed to the
        // delegate, and the other source stays.
        new TaggedDelegate(0, registry, mine).removeListener(new TaskHandle());
        assertEquals(List.of(other), registry.sources);
    }

    /**
     * Builds message extras with a name and a params bundle, where params may be null.
     */
    private static Bundle extras(String name, Bundle params) {
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putBundle("params", params);
        return extras;
    }

    @Test
    public void analyticsMessagesAreRoutedByOrigin() throws Exception {
        List<String> got = new ArrayList<>();
        MultiTarget target = new MultiTarget();
        // MultiTarget hands each message to its receivers in the order they were added.
        target.receivers.add((name, params) -> got.add("first " + name + " " + params.size()));
        target.receivers.add((EventReceiver) (name, params) -> got.add("second " + name));
        BreadcrumbReceiver breadcrumbs = new BreadcrumbReceiver();
        TaggedDelegate router = new TaggedDelegate(0, target, breadcrumbs);

        Bundle crashParams = new Bundle();
        crashParams.putString("_o", "clx");
        crashParams.putInt("value", 7);
        // params with _o set to "clx" go to the breadcrumb store instead of the receivers, as one
        // JSON line holding the name and every parameter including _o.
        router.onAnalyticsMessage(1, extras("crash", crashParams));
        Bundle params = new Bundle();
        params.putInt("value", 7);
        // Params without that marker reach every receiver, and the first one sees the single value
        // parameter.
        router.onAnalyticsMessage(2, extras("purchase", params));
        // Extras without a name produce nothing at all.
        router.onAnalyticsMessage(3, new Bundle());
        // Null params reach the receivers as an empty bundle, so the first one reports size 0.
        router.onAnalyticsMessage(4, extras("open", null));
        // With no target, the message is dropped and no breadcrumb is added.
        new TaggedDelegate(0, null, breadcrumbs).onAnalyticsMessage(5, extras("dropped", null));

        assertEquals(List.of("first purchase 1", "second purchase", "first open 0", "second open"), got);
        assertEquals(1, breadcrumbs.breadcrumbs.size());
        JSONObject line = new JSONObject(breadcrumbs.breadcrumbs.get(0));
        assertEquals("crash", line.getString("name"));
        assertEquals(7, line.getJSONObject("parameters").getInt("value"));
        assertEquals("clx", line.getJSONObject("parameters").getString("_o"));
    }
}
