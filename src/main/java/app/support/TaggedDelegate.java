/*
 * A single holder class serves many unrelated roles: the integer kind and the two untyped slots,
 * primary and secondary, take different contents depending on which constructor built the
 * instance. Each method casts the slots to the types it expects, so a method only works on an
 * instance built by the constructor that fills those slots. Examples include fragment lifecycle
 * dispatch (FragmentManager plus callback list), a cross-process file lock (lock plus channel),
 * AES-CMAC (provider plus key), a block counter (flag plus counter) and key-event forwarding
 * (combiner plus key channel). Only toString reads kind, and only kind 23 changes its output.
 */
package app.support;

import actionmode.ActionModeHandle;
import actionmode.ModeCallback;

import analytics.EventReceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import availability.ApiAvailability;

import breadcrumbs.BreadcrumbReceiver;

import bridge.ExtensionLoader;
import bridge.ReplyHandler;

import callbacks.FontCallback;

import checks.ParameterChecks;

import common.CommonUtils;

import concurrency.WorkerPool;

import config.OptionSet;

import crypto.FipsStatus;

import delegate.AnimatorListener;
import delegate.AppDelegate;
import delegate.CompatCallback;

import events.EventAdapter;

import exec.CallbackExecutor;

import extractor.ContainerExtractor;
import extractor.DiscardingSink;
import extractor.TrackSink;

import fonts.TypefaceResult;

import ids.GenerationalId;

import input.KeyChannel;

import ipc.CompatMessenger;

import keyboard.KeyboardDispatcher;

import keyevents.HandledCallback;

import keys.EmbedderResponder;
import keys.KeyResponder;

import listeners.DelegateListener;

import logging.MediaLog;

import messaging.MessageSender;

import model.ModelNode;

import options.ValuePair;

import persistence.CacheFile;

import platform.CallHandler;
import platform.CallResult;
import platform.ChannelCall;
import platform.EventOutput;

import playback.PlaybackHandle;

import prf.KeyedFunction;

import registry.ListenerRegistry;

import replies.ReplyAdapter;

import runnables.TaggedRunnable;

import runs.StartToken;

import settings.CharCombiner;
import settings.FetchTask;
import settings.SettingsController;
import settings.SettingsData;
import settings.SettingsRequest;

import source.SampleBuffer;

import sources.ContextSource;
import sources.DataSourceHandle;
import sources.SourceFactory;

import strategies.MiddleTrimmer;

import taskutil.TaskFactory;

import tasks.CompletionListener;
import tasks.CompletionSource;
import tasks.MultiTarget;
import tasks.ResolvedTask;
import tasks.SuccessStep;
import tasks.TaskHandle;

import trim.TraceTrimmer;

import video.ErrorEvent;
import video.PlayerEvent;

import viewcompat.ViewAnimator;
import viewcompat.ViewHelper;

import work.TokenRegistry;
import work.TokenSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaggedDelegate implements ComponentDelegate, SuccessStep, TraceTrimmer, KeyedFunction, KeyResponder,
        ModeCallback, CompletionListener, SourceFactory, CallHandler {

    // Selects the behaviour of toString and which of the two slots hold what
    public int kind;
    /**
     * Holds the first piece of role-specific state, for example the callback list, the FileLock,
     * the crypto Provider or the lock object for the token registry, depending on the constructor.
     */
    public Object primary;
    /**
     * Holds the second piece of role-specific state, for example the FragmentManager, the
     * FileChannel, the SecretKeySpec or the TokenRegistry; several constructors leave it null.
     */
    public Object secondary;

    /**
     * Stores the three values as given without checking them. The caller must pick slot contents
     * that match the methods it will later call.
     */
    public TaggedDelegate(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds a kind 0 holder with the node in primary and NodeMapper's mapping of the node's
     * description in secondary.
     */
    public static TaggedDelegate create(ModelNode node) {
        return new TaggedDelegate(0, node, NodeMapper.map(node.describe()));
    }

    /**
     * Attach dispatch for a kind 2 holder: secondary is the FragmentManager and primary is the
     * callback list created by the FragmentManager constructor.
     */
    public void onFragmentAttached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        // When the manager's x field holds a fragment, the event is first forwarded through that
        // fragment's i().n with onlyRecursive forced to true, before the local list is checked.
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentAttached(fragment, true);
        // With an empty callback list the iterator has nothing, and the method returns after the
        // forwarding step.
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator iterator = callbacks.iterator();
        // Any registered callback entry makes the dispatch fail
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Create dispatch follows the same order as the attach method: check the fragment, forward
     * through the manager's x fragment if present, then inspect the local callback list.
     */
    public void onFragmentCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentCreated(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Loads the extractor constructor through the ExtensionLoader in secondary and instantiates it
     * with args. Primary is the AtomicBoolean from the kind 26 constructor and records that the
     * class could not be found.
     */
    public ContainerExtractor createExtractor(Object... args) {
        AtomicBoolean loadFailed = (AtomicBoolean) this.primary;
        Constructor constructor = null;

        // The lookup runs under the flag's monitor, so concurrent callers do not race on setting
        // it. The constructor itself is looked up again on every call while the flag is clear.
        synchronized (loadFailed) {
            if (!loadFailed.get()) {
                try {
                    constructor = ((ExtensionLoader) this.secondary).getConstructor();
                } catch (ClassNotFoundException e) {
                    // After one ClassNotFoundException, every later call skips the lookup and
                    // returns null. Other lookup failures are rethrown and leave the flag clear,
                    // so the next call tries again.
                    loadFailed.set(true);
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }

        // Null means the extension is unavailable, either from this call's ClassNotFoundException
        // or an earlier one.
        if (constructor == null)
            return null;

        try {
            // Instantiation happens outside the lock; any reflective failure, including a
            // constructor exception, is wrapped in IllegalStateException.
            return (ContainerExtractor) constructor.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    /**
     * Delivers queued player events in insertion order, then empties the queue. Primary is the
     * ArrayList made by the single-int constructor.
     */
    public void flushPendingEvents() {
        ArrayList pending = (ArrayList) this.primary;
        // While no EventAdapter is attached, events stay queued for a later call.
        if (this.secondary == null)
            return;
        Iterator<Object> iterator = pending.iterator();
        do {
            if (!iterator.hasNext()) {
                // The list is cleared only after the iterator is exhausted, so all entries are
                // delivered before any are dropped.
                pending.clear();
                return;
            }

            Object event = iterator.next();
            // The output is read from the adapter's sink on each pass rather than cached before
            // the loop.
            EventOutput output = (EventOutput) ((EventAdapter) this.secondary).sink;
            // ErrorEvent entries become an error reply with code "VideoError" and the event's
            // message; every other entry is cast to PlayerEvent and sent as success.
            if (event instanceof ErrorEvent) {
                output.error("VideoError", ((ErrorEvent) event).message, null);
            } else {
                output.success((PlayerEvent) event);
            }
        } while (true);
    }

    /**
     * Receives an analytics event as an id plus an extras Bundle and routes it to one of two
     * receivers by the origin parameter.
     */
    public void onAnalyticsMessage(int id, Bundle extras) {
        String message = "Analytics listener received message. ID: " + id + ", Extras: " + extras;
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE))
            Log.v("FirebaseCrashlytics", message, null);

        // An event without a "name" string is ignored after logging.
        String name = extras.getString("name");
        if (name == null)
            return;

        // A missing params bundle becomes an empty one, so the origin lookup below reads null
        // instead of failing.
        Bundle params = extras.getBundle("params");
        if (params == null)
            params = new Bundle();

        EventReceiver receiver;
        // Example: params holding _o = "clx" route to the BreadcrumbReceiver in secondary; any
        // other or missing origin goes to the MultiTarget in primary.
        if ("clx".equals(params.getString("_o"))) {
            receiver = (BreadcrumbReceiver) this.secondary;
        } else {
            receiver = (MultiTarget) this.primary;
        }

        // A receiver slot left null drops the event silently.
        if (receiver == null)
            return;
        receiver.onEvent(name, params);
    }

    /**
     * Reports a typeface load on the CallbackExecutor in primary, so the FontCallback in secondary
     * runs on that executor rather than the caller's thread.
     */
    public void onTypefaceResult(TypefaceResult result) {
        CallbackExecutor executor = (CallbackExecutor) this.primary;
        FontCallback callback = (FontCallback) this.secondary;
        int status = result.status;
        // Status 0 posts a TaggedRunnable of kind 1 carrying the typeface. Any other status is
        // posted as androidx.fragment.app.o_2 with the callback and the raw status.
        if (status == 0) {
            executor.execute(new TaggedRunnable(1, callback, result.typeface));
            return;
        }

        executor.execute(new androidx.fragment.app.o_2(callback, status));
    }

    /**
     * Undoes acquireCrossProcessLock: releases the FileLock in primary, then closes the
     * FileChannel in secondary. An IOException is logged and not rethrown.
     */
    public void releaseLock() {
        try {
            ((FileLock) this.primary).release();
            ((FileChannel) this.secondary).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * Looks up a start token for a kind 18 holder. Primary is a private lock object, and secondary
     * is the TokenRegistry it guards.
     */
    public StartToken findEntry(GenerationalId id) {
        ParameterChecks.checkNotNull(id, "id");
        // findEntry, lookupEntry and hasEntry all synchronize on the same primary object, so
        // registry reads through this holder do not interleave.
        synchronized (this.primary) {
            return ((TokenRegistry) this.secondary).findToken(id);
        }
    }

    /**
     * Same locking as findEntry, but without the null check on id, and it calls the registry's
     * lookupToken.
     */
    public StartToken lookupEntry(GenerationalId id) {
        synchronized (this.primary) {
            return ((TokenRegistry) this.secondary).lookupToken(id);
        }
    }

    /**
     * Maps a track type to its SampleBuffer through two parallel arrays: secondary holds the types
     * and primary the buffers at the same indexes.
     */
    public TrackSink getTrackOutput(int type) {
        int[] types = (int[]) this.secondary;
        for (int index = 0; index < types.length; ++index) {
            // The first matching index wins. Example: types {1, 2} and a request for type 2
            // returns buffers[1].
            if (type == types[index])
                return ((SampleBuffer[]) this.primary)[index];
        }

        // An unknown type is logged and gets a DiscardingSink, so the caller still receives a
        // writable output.
        MediaLog.e("BaseMediaChunkOutput", "Unmatched track of type: " + type);
        return new DiscardingSink();
    }

    /**
     * Releases one count taken by tryAcquire on a kind 13 holder. Example: one tryAcquire raises
     * the counter to 1, one unblock brings it to 0, and a second unblock reaches -1 and throws.
     */
    public void unblock() {
        synchronized (this) {
            ((AtomicInteger) this.secondary).decrementAndGet();

            if (((AtomicInteger) this.secondary).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    @Override
    public DataSourceHandle createSource() {
        // Each call builds a fresh options object from the OptionSet in primary and pairs it with
        // the application Context kept in secondary.
        return new ContextSource((Context) this.secondary, ((OptionSet) this.primary).build());
    }

    /**
     * Lets the wrapped ModeCallback in secondary finish first, then clears the action-mode state
     * of the AppDelegate in primary.
     */
    @Override
    public void onDestroyActionMode(ActionModeHandle mode) {
        ((ModeCallback) this.secondary).onDestroyActionMode(mode);
        AppDelegate delegate = (AppDelegate) this.primary;
        // A pending popup-show runnable is removed so the popup cannot appear after the mode has
        // ended.
        if (delegate.actionModePopup != null)
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        if (delegate.actionModeView != null) {
            // Any running fade is cancelled before a new fade to alpha 0 starts, so two animators
            // never drive the same view.
            ViewAnimator previous = delegate.fadeAnim;
            if (previous != null)
                previous.cancel();

            ViewAnimator animator = ViewHelper.animate(delegate.actionModeView);
            animator.alpha(0.0F);
            delegate.fadeAnim = animator;
            // AnimatorListener kind 2 receives this holder and reacts when the fade ends.
            animator.setListener(new AnimatorListener(2, this));
        }

        ((CompatCallback) delegate.appCompatCallback).onSupportActionModeFinished(delegate.actionMode);
        // The app callback is told about the finishing mode before the field is cleared, so it
        // receives the live mode object rather than null.
        delegate.actionMode = null;
        delegate.subDecor.requestApplyInsets();
        delegate.updateBackCallbackState();
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle mode, Menu menu) {
        ((AppDelegate) this.primary).subDecor.requestApplyInsets();
        return ((ModeCallback) this.secondary).onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionModeHandle mode, Menu menu) {
        return ((ModeCallback) this.secondary).onPrepareActionMode(mode, menu);
    }

    /**
     * Forwards only key-down and key-up events to the key channel. Every
     * other action is reported as unhandled straight away. The handled answer comes back to the
     * callback asynchronously through the nested reply adapters.
     */
    @Override
    public void dispatchKeyEvent(KeyEvent event, HandledCallback callback) {
        int action = event.getAction();
        // Starts as true and is cleared only for ACTION_DOWN, which selects "keydown" or "keyup"
        // for the message type.
        boolean isKeyUp = true;

        if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
            // The combiner receives the code point with the current meta state. Its result must
            // not be null, because it is turned into a string for the "character" field.
            Character character = ((CharCombiner) this.primary).combine(event.getUnicodeChar());
            if (action == KeyEvent.ACTION_DOWN)
                isKeyUp = false;

            KeyChannel keyChannel = (KeyChannel) this.secondary;
            // The caller's callback is wrapped twice, first as a kind 6 adapter and then as a kind
            // 23 adapter, and the outer one is handed to the sender.
            ReplyAdapter reply = new ReplyAdapter(6, callback);
            MessageSender sender = (MessageSender) keyChannel.messenger;
            HashMap message = new HashMap<>();
            message.put("type", isKeyUp ? "keyup" : "keydown");
            message.put("keymap", "android");
            message.put("flags", event.getFlags());
            // getUnicodeChar(0) ignores modifier keys, while getUnicodeChar() applies them.
            // Example: Shift+A gives plainCodePoint 97 ('a') and codePoint 65 ('A').
            message.put("plainCodePoint", event.getUnicodeChar(0));
            message.put("codePoint", event.getUnicodeChar());
            message.put("keyCode", event.getKeyCode());
            message.put("scanCode", event.getScanCode());
            message.put("metaState", event.getMetaState());
            message.put("character", character.toString());
            message.put("source", event.getSource());
            message.put("deviceId", event.getDeviceId());
            message.put("repeatCount", event.getRepeatCount());
            sender.send(message, new ReplyAdapter(23, reply));
        } else {
            // Actions other than down and up answer false at once without any channel traffic.
            callback.onHandled(false);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle mode, MenuItem item) {
        // Plain forwarding to the wrapped ModeCallback; this holder adds nothing for clicks.
        return ((ModeCallback) this.secondary).onActionItemClicked(mode, item);
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // Traces of at most 1024 frames are returned unchanged without touching either trimmer.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }

        TraceTrimmer[] trimmers = (TraceTrimmer[]) this.secondary;
        StackTraceElement[] trimmed = stackTrace;
        // The loop bound is 1, so only trimmers[0] is consulted. The array from the constructor
        // must therefore hold at least one element. Each trimmer receives the original trace.
        for (int index = 0; index < 1; index++) {
            TraceTrimmer trimmer = trimmers[index];
            if (trimmed.length <= 1024)
                break;

            trimmed = trimmer.trimStackTrace(stackTrace);
        }

        // Example: a 2000-frame trace that the first trimmer cuts to 1500 still exceeds 1024, so
        // the MiddleTrimmer(4) in primary trims it further.
        if (trimmed.length > 1024) {
            return ((MiddleTrimmer) this.primary).trimStackTrace(trimmed);
        }

        return trimmed;
    }

    /**
     * Records one "name=value" entry for the kind 23 toString. Example: appendParam(5, "id") adds
     * "id=5"; a null value becomes "id=null" through String.valueOf.
     */
    public void appendParam(Object value, String name) {
        int nameLength = name.length();
        String valueText = String.valueOf(value);
        int valueLength = valueText.length();
        // The builder is sized exactly for name, the equals sign and the value, so it never grows.
        StringBuilder builder = new StringBuilder(nameLength + 1 + valueLength);
        builder.append(name);
        builder.append("=");
        builder.append(valueText);
        name = builder.toString();

        ((ArrayList) this.secondary).add(name);
    }

    @Override
    public byte[] computeCmac(int outputLength, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        // An AES-CMAC tag is 16 bytes, so any request up to 16 is served by truncating the tag,
        // and anything larger is rejected.
        if (outputLength <= 16) {
            // A new Mac is obtained from the Provider in primary and keyed with the SecretKeySpec
            // in secondary on every call, so concurrent calls share no Mac state.
            Mac mac = Mac.getInstance("AESCMAC", (Provider) this.primary);
            mac.init((SecretKeySpec) this.secondary);
            byte[] tag = mac.doFinal(data);
            if (outputLength == tag.length) {
                return tag;
            }

            // Example: outputLength 8 returns the first 8 bytes of the 16-byte tag. Zero gives an
            // empty array, and a negative length makes Arrays.copyOf throw
            // NegativeArraySizeException.
            return Arrays.copyOf(tag, outputLength);
        }

        throw new InvalidAlgorithmParameterException("outputLength must not be larger than 16");
    }

    /**
     * Counts a new holder in secondary only while the blocked flag in primary is clear. The check
     * and the increment share the instance monitor with unblock, so the counter cannot change
     * between them.
     */
    public boolean tryAcquire() {
        synchronized (this) {
            if (!((AtomicBoolean) this.primary).get()) {
                ((AtomicInteger) this.secondary).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a settings fetch, caches the result, publishes it and completes the pending settings
     * task. The returned task always carries null.
     */
    @Override
    public ResolvedTask onCachedSettingsLoaded(Object result) throws InterruptedException, ExecutionException, JSONException {
        SettingsController controller = (SettingsController) this.primary;
        // Blocks the calling thread until the FetchTask on the background executor finishes.
        // Interruption and fetch failures propagate out of this method.
        JSONObject settingsJson = (JSONObject) ((WorkerPool) this.secondary).backgroundWorker.executor
                .submit(new FetchTask(0, this)).get();
        FileWriter writer = null;

        // A null fetch result skips caching and publishing, and the pending result is left
        // untouched.
        if (settingsJson != null) {
            SettingsData settings = ((EventAdapter) controller.parser).parse(settingsJson);
            CacheFile cacheFile = (CacheFile) controller.cacheFile;
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE))
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null);

            try {
                // expires_at is added to the JSON before writing, so both the cache file and the
                // log line below include it.
                settingsJson.put("expires_at", settings.expiresAt);
                writer = new FileWriter((File) cacheFile.file);
                writer.write(settingsJson.toString());
                writer.flush();
            } catch (Exception e) {
                // A failed write is only logged. The settings are still published, and the writer
                // is closed in the finally block.
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e);
            } finally {
                CommonUtils.closeOrLog(writer, "Failed to close settings writer.");
            }

            SettingsController.logSettings(settingsJson, "Loaded settings: ");
            String instanceIdentifier = ((SettingsRequest) controller.request).instanceIdentifier;
            // The instance identifier is stored with apply, which writes to disk asynchronously
            // and does not wait.
            SharedPreferences.Editor editor = ((Context) controller.context)
                    .getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit();
            editor.putString("existing_instance_identifier", instanceIdentifier);
            editor.apply();
            ((AtomicReference) controller.currentSettings).set(settings);
            ((CompletionSource) ((AtomicReference) controller.pendingResult).get()).complete(settings);
        }

        return TaskFactory.forResult(null);
    }

    public boolean hasEntry(GenerationalId id) {
        synchronized (this.primary) {
            return ((TokenRegistry) this.secondary).tokens.containsKey(id);
        }
    }

    public void onFragmentPreDetached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentPreDetached(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Answers keyboard-state queries for a kind 29 holder. Primary is the MultiTarget, and
     * secondary holds the last state handed out, which starts as an empty HashMap.
     */
    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        MultiTarget target = (MultiTarget) this.primary;
        // Without a keyboard manager the current secondary value is returned, which is the empty
        // map until a query succeeds.
        if (target.keyboardManager == null) {
            ((ReplyHandler) result).success(this.secondary);
            return;
        }
        // Every method name other than "getKeyboardState" is answered as not implemented.
        if (!call.method.equals("getKeyboardState")) {
            ((ReplyHandler) result).notImplemented();
            return;
        }

        try {
            KeyResponder[] responders = (KeyResponder[]) ((KeyboardDispatcher) target.keyboardManager).responders;
            // Only responders[0] is read and cast to EmbedderResponder. The unmodifiable map is a
            // view, so it reflects later changes to pressedKeys while callers cannot modify it.
            this.secondary = Collections.unmodifiableMap(((EmbedderResponder) responders[0]).pressedKeys);
        } catch (IllegalStateException e) {
            ((ReplyHandler) result).error("error", e.getMessage(), null);
        }

        ((ReplyHandler) result).success(this.secondary);
    }

    /**
     * Resume dispatch follows the same order as the other lifecycle methods. It also reads the
     * manager's v_3.J into hostContext before forwarding.
     */
    public void onFragmentResumed(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        FragmentManager manager = (FragmentManager) this.secondary;
        androidx.fragment.app.a0_2 hostContext = manager.v_3.J;
        androidx.fragment.app.Fragment parent = manager.x;
        if (parent != null)
            parent.i().n.onFragmentResumed(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Pause dispatch follows the same order: check, forward through the manager's x fragment, then
     * inspect the callback list.
     */
    public void onFragmentPaused(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentPaused(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Start dispatch follows the same order as pause.
     */
    public void onFragmentStarted(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentStarted(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    @Override
    public void removeListener(TaskHandle task) {
        ((ListenerRegistry) this.primary).sources.remove((CompletionSource) this.secondary);
    }

    /**
     * Stop dispatch follows the same order as the other lifecycle methods.
     */
    public void onFragmentStopped(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentStopped(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    @Override
    public String toString() {
        // Example for kind 23: a String in primary with entries "a=1" and "b=null" prints
        // "String{a=1, b=null}". With no entries the result is "String{}".
        switch (this.kind) {
            case 23:
                StringBuilder builder = new StringBuilder(100);
                builder.append(this.primary.getClass().getSimpleName());
                builder.append('{');
                ArrayList params = (ArrayList) this.secondary;
                int size = params.size();

                for (int index = 0; index < size; ++index) {
                    builder.append((String) params.get(index));
                    if (index < size - 1) {
                        builder.append(", ");
                    }
                }

                builder.append('}');
                return builder.toString();
            default:
                // Every kind except 23 falls back to Object.toString.
                return super.toString();
        }
    }

    /**
     * Save-state dispatch follows the same order as the other lifecycle methods.
     */
    public void onFragmentSaveInstanceState(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentSaveInstanceState(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * View-created dispatch reads the manager's v_3.J into hostContext, as the resume method does,
     * before forwarding.
     */
    public void onFragmentViewCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        FragmentManager manager = (FragmentManager) this.secondary;
        androidx.fragment.app.a0_2 hostContext = manager.v_3.J;
        androidx.fragment.app.Fragment parent = manager.x;
        if (parent != null)
            parent.i().n.onFragmentViewCreated(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * View-destroyed dispatch follows the same order as the other lifecycle methods.
     */
    public void onFragmentViewDestroyed(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentViewDestroyed(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Opens or creates the lock file in the app's files directory and takes an exclusive FileLock
     * that guards work shared between processes. On success it returns a kind 27 holder for
     * releaseLock, and on any failure it returns null.
     */
    public static TaggedDelegate acquireCrossProcessLock(Context context) {
        File file = new File(context.getFilesDir(), "generatefid.lock");

        RandomAccessFile randomAccessFile;
        FileChannel channel;
        FileLock lock;
        Throwable error;
        acquire:
        {
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                channel = randomAccessFile.getChannel();
            } catch (IOException | Error | OverlappingFileLockException e) {
                error = e;
                channel = null;
                lock = null;
                break acquire;
            }

            try {
                // FileChannel.lock blocks until no other process holds the lock. If this JVM
                // already holds an overlapping lock, it throws OverlappingFileLockException
                // instead.
                lock = channel.lock();
            } catch (IOException | Error | OverlappingFileLockException e) {
                error = e;
                lock = null;
                break acquire;
            }

            try {
                // The four-argument constructor takes secondary first, so the channel goes into
                // secondary and the lock into primary, matching releaseLock.
                return new TaggedDelegate(channel, lock, 27, false);
            } catch (Error | OverlappingFileLockException e) {
                error = e;
            }
        }

        // Every failure path reaches this point through the labelled break or by falling out of
        // the block. Whatever was obtained is released and closed, with errors ignored, so nothing
        // stays held after a null return.
        Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error);
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                ;
            }
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                ;
            }
        }

        return null;
    }

    /**
     * Detach dispatch follows the same order as the other lifecycle methods.
     */
    public void onFragmentDetached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentDetached(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Activity-created dispatch also passes savedState to the x fragment's i().n before the local
     * list is checked.
     */
    public void onFragmentActivityCreated(androidx.fragment.app.Fragment fragment, Bundle savedState, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentActivityCreated(fragment, savedState, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Destroy dispatch follows the same order as the other lifecycle methods.
     */
    public void onFragmentDestroyed(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
        ParameterChecks.checkNotNull(fragment, "f");
        androidx.fragment.app.Fragment parent = ((FragmentManager) this.secondary).x;
        if (parent != null)
            parent.i().n.onFragmentDestroyed(fragment, true);
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.primary;
        Iterator<Object> iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null)
                throw new ClassCastException();
            if (onlyRecursive) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Sets only kind and leaves both slots null.
     */
    public TaggedDelegate(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * The argument order is secondary, then primary, which differs from the three-argument
     * constructor.
     */
    public TaggedDelegate(Object secondary, Object primary, int kind, boolean marker) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Wraps a binder for kind 14. A platform IMessenger goes into secondary as a Messenger, and
     * the compat descriptor goes into primary as a CompatMessenger, so exactly one slot is
     * non-null.
     */
    public TaggedDelegate(IBinder binder) throws RemoteException {
        this.kind = 14;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.secondary = new Messenger(binder);
            this.primary = null;
        } else {
            // Any other descriptor, including null, is logged and rejected with RemoteException.
            // getInterfaceDescriptor itself may also throw RemoteException.
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient",
                        "Invalid interface descriptor: ".concat(String.valueOf(interfaceDescriptor)));
                throw new RemoteException();
            }
            this.primary = new CompatMessenger(binder);
            this.secondary = null;
        }
    }

    /**
     * Prepares kind 23 for toString: primary supplies the class name, and secondary starts as an
     * empty list that appendParam fills.
     */
    public TaggedDelegate(Object primary) {
        this.kind = 23;
        this.primary = primary;
        this.secondary = new ArrayList<>();
    }

    /**
     * Kind 21 with the owning holder in primary. A DelegateListener for this holder is registered
     * on the cache file before secondary receives its empty HashSet.
     */
    public TaggedDelegate(CacheFile cacheFile, TaggedDelegate owner) {
        this.kind = 21;
        this.primary = owner;
        cacheFile.addListener(new DelegateListener(0, this));
        this.secondary = new HashSet<>();
    }

    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 24:
                // Kind 24 pairs an empty SparseIntArray with the shared ApiAvailability instance.
                this.secondary = new SparseIntArray();
                this.primary = ApiAvailability.instance;
                return;
            default:
                // Every other kind gets an empty ArrayList in primary, which is the queue that
                // flushPendingEvents drains.
                this.primary = new ArrayList<>();
                return;
        }
    }

    public TaggedDelegate(ValuePair pair) {
        this.kind = 15;
        // Kind 15 copies the pair's first value into primary and its second into secondary.
        this.secondary = pair.second;
        this.primary = pair.first;
    }

    /**
     * Kind 2 is the fragment lifecycle dispatcher: the manager goes into secondary, and a
     * copy-on-write list lets callbacks change without disturbing a running iteration.
     */
    public TaggedDelegate(FragmentManager manager) {
        this.kind = 2;
        this.secondary = manager;
        this.primary = new CopyOnWriteArrayList<>();
    }

    public TaggedDelegate(KeyChannel keyChannel) {
        this.kind = 8;
        // Kind 8 pairs a CharCombiner(1) with the key channel used by dispatchKeyEvent.
        this.primary = new CharCombiner(1);
        this.secondary = keyChannel;
    }

    /**
     * Kind 29 starts with an empty map, which is answered as the keyboard state until a query
     * succeeds.
     */
    public TaggedDelegate(MultiTarget target) {
        this.kind = 29;
        this.primary = target;
        this.secondary = new HashMap<>();
    }

    /**
     * Kind 4 keeps the given trimmers in secondary and a MiddleTrimmer(4) as the fallback in
     * primary.
     */
    public TaggedDelegate(TraceTrimmer[] trimmers) {
        this.kind = 4;
        this.secondary = trimmers;
        this.primary = new MiddleTrimmer(4);
    }

    /**
     * Kind 13 starts unblocked with a zero count. The source argument is not stored.
     */
    public TaggedDelegate(TokenSource source) {
        this.kind = 13;
        this.secondary = new AtomicInteger(0);
        this.primary = new AtomicBoolean(false);
    }

    public TaggedDelegate(byte[] key, Provider provider) throws GeneralSecurityException {
        this.kind = 6;
        // The FIPS check runs before the key is built, so an incompatible environment never gets a
        // key spec. Key validity is only checked when computeCmac initializes the Mac.
        if (!FipsStatus.isCompatible(1)) {
            throw new GeneralSecurityException("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available");
        }
        this.secondary = new SecretKeySpec(key, "AES");
        this.primary = provider;
    }

    public TaggedDelegate(Context context) {
        // Uses OptionSet(1) as the default options.
        this(context, new OptionSet(1));
    }

    public TaggedDelegate(TokenRegistry registry) {
        this.kind = 18;
        this.secondary = registry;
        // Kind 18 uses a fresh private Object as the monitor for the registry lookups.
        this.primary = new Object();
    }

    public TaggedDelegate(Context context, OptionSet options) {
        this.kind = 25;
        // Kind 25 keeps the application context rather than the given one, so a short-lived
        // context passed in is not retained.
        this.secondary = context.getApplicationContext();
        this.primary = options;
    }

    public TaggedDelegate(PlaybackHandle handle) {
        this.kind = 22;
        // Kind 22 keeps only the playback handle, and secondary stays null.
        this.primary = handle;
    }

    public TaggedDelegate(ExtensionLoader loader) {
        this.kind = 26;
        this.secondary = loader;
        // Kind 26 starts with the not-found flag clear, so the first createExtractor call attempts
        // the lookup.
        this.primary = new AtomicBoolean(false);
    }
}
