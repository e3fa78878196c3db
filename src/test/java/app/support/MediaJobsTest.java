/*
 * Checks four jobs of TaggedDelegate, each chosen by the constructor it is built with: loading an
 * extractor extension by class name, holding player events until an adapter is attached, picking
 * track outputs, and creating sources bound to a context. The tests read and overwrite the public
 * primary and secondary fields directly, so they rely on the type each constructor stores there,
 * such as an AtomicBoolean load flag or the list of pending events.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import bridge.ExtensionLoader;

import config.OptionSet;

import events.EventAdapter;

import extractor.ContainerExtractor;
import extractor.DiscardingSink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.EventOutput;

import source.SampleBuffer;

import sources.ContextSource;

import video.ErrorEvent;
import video.PlayerEvent;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Extractor whose only state is the constructor argument, so a test can see which string the
     * loader passed in.
     */
    public static class NamedExtractor implements ContainerExtractor {

        public final String name;

        public NamedExtractor(String name) {
            this.name = name;
        }
    }

    @Test
    public void extensionExtractorsLoadOnceOrNotAtAll() {
        TaggedDelegate present = new TaggedDelegate(new ExtensionLoader(NamedExtractor.class.getName(), String.class));
        // The loader's parameter type is String, and createExtractor("mp4") must have passed "mp4"
        // to the constructor for name to read back "mp4".
        assertEquals("mp4", ((NamedExtractor) present.createExtractor("mp4")).name);

        TaggedDelegate missing = new TaggedDelegate(new ExtensionLoader("no.such.Extractor", String.class));
        // A class name that cannot be found yields null, not an exception.
        assertNull(missing.createExtractor("mp4"));
        // After the first miss no loader is asked again
        missing.secondary = present.secondary;
        assertNull(missing.createExtractor("mp4"));

        TaggedDelegate wrongType = new TaggedDelegate(new ExtensionLoader(String.class.getName(), String.class));
        // String can be loaded but is not a ContainerExtractor, and creating it fails with a
        // RuntimeException carrying this message.
        RuntimeException error = assertThrows(RuntimeException.class, () -> wrongType.createExtractor("mp4"));
        assertEquals("Error instantiating extension", error.getMessage());
        // The load flag reads false after the failure, so a failed attempt is not recorded as
        // loaded.
        assertFalse(((AtomicBoolean) wrongType.primary).get());
    }

    @Test
    public void queuedPlayerEventsWaitForAnAdapterThenGoOutInOrder() {
        // With the int constructor, primary holds the list of pending events.
        TaggedDelegate queue = new TaggedDelegate(1);
        List<Object> pending = (List<Object>) queue.primary;
        PlayerEvent played = new PlayerEvent();
        pending.add(played);
        pending.add(new ErrorEvent("decoder failed"));
        // With no adapter in secondary, flushing leaves both events queued.
        queue.flushPendingEvents();
        assertEquals(2, pending.size());

        List<Object> sent = new ArrayList<>();
        EventAdapter adapter = new EventAdapter();
        adapter.sink = new EventOutput() {
            @Override
            public void success(Object event) {
                sent.add(event);
            }

            @Override
            public void error(String code, String message, Object details) {
                sent.add(code + ": " + message);
            }
        };
        queue.secondary = adapter;
        // A PlayerEvent goes out through success, and an ErrorEvent through error with code
        // "VideoError" and its message, in the order they were queued, after which the queue is
        // empty.
        queue.flushPendingEvents();
        assertEquals(List.of(played, "VideoError: decoder failed"), sent);
        assertTrue(pending.isEmpty());
    }

    @Test
    public void trackOutputsFollowTheTypeArray() {
        SampleBuffer audio = new SampleBuffer();
        SampleBuffer video = new SampleBuffer();
        // The int array gives the track type of the buffer at the same index: type 2 sits at index
        // 1, so it maps to the video buffer, while type 3 is not listed and gets a DiscardingSink.
        TaggedDelegate outputs = new TaggedDelegate(0, new SampleBuffer[] {audio, video}, new int[] {1, 2});
        assertSame(video, outputs.getTrackOutput(2));
        assertTrue(outputs.getTrackOutput(3) instanceof DiscardingSink);
    }

    @Test
    public void sourcesKeepTheApplicationContextAndTheirOwnOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TaggedDelegate factory = new TaggedDelegate(activity);
        ContextSource source = (ContextSource) factory.createSource();
        // The source keeps the application context, not the activity it was created from.
        assertSame(activity.getApplicationContext(), source.context);
        assertEquals(1, source.options.kind);
        // Each source gets its own options object of kind 1, distinct from the factory's primary
        // and from the options of any other source.
        assertNotSame(factory.primary, source.options);
        assertNotSame(source.options, ((ContextSource) factory.createSource()).options);
    }
}
