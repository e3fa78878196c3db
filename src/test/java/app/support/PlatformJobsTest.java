/*
 * Checks five platform jobs of TaggedDelegate, each chosen by its constructor or factory method:
 * passing typeface results through an executor, a file lock held across processes, a registry of
 * start tokens, a hold counter that can be blocked, and wrapping a binder by its interface
 * descriptor. Several tests seed or inspect state through the public primary and secondary fields,
 * so they rely on the type each setup stores there.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;

import callbacks.FontCallback;

import exec.CallbackExecutor;

import fonts.TypefaceResult;

import ids.GenerationalId;

import ipc.CompatMessenger;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runs.StartToken;

import work.TokenRegistry;
import work.TokenSource;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    @Test
    public void typefaceResultsReachTheCallbackThroughTheLooper() {
        List<Object> got = new ArrayList<>();
        FontCallback callback = new FontCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                got.add(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                got.add(reason);
            }
        };
        // The executor posts to the main looper, so callbacks run only when that looper is idled.
        CallbackExecutor executor = new CallbackExecutor(new Handler(Looper.getMainLooper()));
        TaggedDelegate delegate = new TaggedDelegate(0, executor, callback);
        // Status 0 carries a typeface and is delivered through onTypefaceRetrieved.
        delegate.onTypefaceResult(new TypefaceResult(0, Typeface.DEFAULT));
        // Nothing has arrived yet because the result is posted rather than delivered on the
        // calling thread.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // A nonzero status such as -3 is delivered as the failure reason through
        // onTypefaceRequestFailed.
        delegate.onTypefaceResult(new TypefaceResult(-3, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.DEFAULT, -3), got);
    }

    @Test
    public void crossProcessLockIsHeldUntilReleased() {
        Application app = RuntimeEnvironment.getApplication();
        // The lock is taken on generatefid.lock in the app's files directory, and primary holds
        // the resulting FileLock.
        TaggedDelegate lock = TaggedDelegate.acquireCrossProcessLock(app);
        assertTrue(new File(app.getFilesDir(), "generatefid.lock").exists());
        assertTrue(((FileLock) lock.primary).isValid());
        // This process already holds it: the failure is logged and gives null
        assertNull(TaggedDelegate.acquireCrossProcessLock(app));

        // Releasing invalidates the FileLock, after which the same process can acquire it again.
        lock.releaseLock();
        assertFalse(((FileLock) lock.primary).isValid());
        TaggedDelegate again = TaggedDelegate.acquireCrossProcessLock(app);
        assertTrue(((FileLock) again.primary).isValid());
        // Released at the end so the lock file is free for later acquisitions.
        again.releaseLock();
    }

    @Test
    public void workTokensAreFoundByIdAndGeneration() {
        TaggedDelegate tokens = new TaggedDelegate(new TokenRegistry());
        // lookupEntry creates a token on first use and returns that same token for an equal id
        // afterwards.
        StartToken token = tokens.lookupEntry(new GenerationalId("work-1", 0));
        assertSame(token, tokens.lookupEntry(new GenerationalId("work-1", 0)));
        assertSame(token, tokens.findEntry(new GenerationalId("work-1", 0)));
        assertTrue(tokens.hasEntry(new GenerationalId("work-1", 0)));
        // findEntry and hasEntry only look up and never create, and the generation is part of the
        // key, so generation 1 of "work-1" is a separate, absent entry.
        assertNull(tokens.findEntry(new GenerationalId("work-1", 1)));
        assertFalse(tokens.hasEntry(new GenerationalId("work-1", 1)));
        // A null id is rejected with a NullPointerException whose message begins with "id ".
        NullPointerException error = assertThrows(NullPointerException.class, () -> tokens.findEntry(null));
        assertTrue(error.getMessage().startsWith("id "));
    }

    @Test
    public void holdCounterRefusesWhileBlockedAndCatchesUnbalancedUnblocks() {
        // Here primary is the blocked flag and secondary counts the holds taken.
        TaggedDelegate holds = new TaggedDelegate(new TokenSource());
        assertTrue(holds.tryAcquire());
        assertTrue(holds.tryAcquire());
        ((AtomicBoolean) holds.primary).set(true);
        // While blocked, tryAcquire refuses and the count stays at the two holds already taken.
        assertFalse(holds.tryAcquire());
        assertEquals(2, ((AtomicInteger) holds.secondary).get());
        holds.unblock();
        holds.unblock();
        // Each unblock gives back one of the two holds; a third finds none left and throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, holds::unblock);
    }

    /**
     * A Binder with no local interface object but the given descriptor, so the code under test can
     * decide only by the descriptor string.
     */
    private static Binder binder(String descriptor) {
        Binder binder = new Binder();
        binder.attachInterface(null, descriptor);
        return binder;
    }

    @Test
    public void messengersAreWrappedByDescriptor() throws RemoteException {
        // The platform messenger descriptor yields a Messenger in secondary and leaves primary
        // null.
        TaggedDelegate platform = new TaggedDelegate(binder("android.os.IMessenger"));
        assertTrue(platform.secondary instanceof Messenger);
        assertNull(platform.primary);

        Binder compatBinder = binder("com.google.android.gms.iid.IMessengerCompat");
        TaggedDelegate compat = new TaggedDelegate(compatBinder);
        // The compat descriptor yields a CompatMessenger around the same binder in primary and
        // leaves secondary null.
        assertSame(compatBinder, ((CompatMessenger) compat.primary).binder);
        assertNull(compat.secondary);

        // Any other descriptor makes the constructor throw RemoteException.
        assertThrows(RemoteException.class, () -> new TaggedDelegate(binder("some.other.Interface")));
    }
}
