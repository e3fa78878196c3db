/*
 * Checks key handling under Robolectric. A TaggedDelegate around a KeyChannel turns a key down
 * into a channel message and maps each JSON answer to the caller's boolean. A multiple-action
 * event is answered false without any message, and the delegate's CharCombiner joins dead keys. A
 * second TaggedDelegate answers getKeyboardState with the pressed keys its EmbedderResponder
 * records, and answers setKeyboardState with notImplemented.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import bridge.ReplyHandler;

import input.KeyChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import keyboard.KeyboardDispatcher;

import keys.EmbedderResponder;
import keys.KeyResponder;

import messaging.MessageSender;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.ChannelCall;

import replies.ReplyAdapter;

import settings.CharCombiner;

import tasks.MultiTarget;

@RunWith(RobolectricTestRunner.class)
public class KeyEventsTest {

    private static KeyEvent keyA(int action) {
        // Key A from the virtual keyboard with scan code 30, which the message is expected to
        // carry back as scanCode.
        return new KeyEvent(0, 0, action, KeyEvent.KEYCODE_A, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 30);
    }

    @Test
    public void keyEventsReachTheChannelAndItsAnswerTheCallback() throws Exception {
        List<Map<String, Object>> sent = new ArrayList<>();
        List<ReplyAdapter> replies = new ArrayList<>();
        KeyChannel channel = new KeyChannel();
        channel.messenger = (MessageSender) (message, reply) -> {
            sent.add((Map<String, Object>) message);
            replies.add(reply);
        };
        TaggedDelegate keys = new TaggedDelegate(channel);
        List<Boolean> answers = new ArrayList<>();

        keys.dispatchKeyEvent(keyA(KeyEvent.ACTION_DOWN), answers::add);
        Map<String, Object> message = sent.get(0);
        assertEquals("keydown", message.get("type"));
        assertEquals("android", message.get("keymap"));
        assertEquals(KeyEvent.KEYCODE_A, message.get("keyCode"));
        assertEquals(30, message.get("scanCode"));
        assertEquals("a", message.get("character"));
        // handled true gives true; the empty object then makes getBoolean throw JSONException, and
        // that answer falls back to false.
        replies.get(0).reply(new JSONObject("{\"handled\": true}"));
        replies.get(0).reply(new JSONObject());

        keys.dispatchKeyEvent(keyA(KeyEvent.ACTION_MULTIPLE), answers::add);
        assertEquals(1, sent.size());
        // The first true and false come from the two replies above; the last false is the
        // multiple-action event, answered without sending a message.
        assertEquals(List.of(true, false, false), answers);

        // A dead key's accent waits for the next letter and combines with it
        CharCombiner combiner = (CharCombiner) keys.primary;
        // COMBINING_ACCENT marks the acute accent as a dead key, so it is stored and also returned
        // on its own.
        assertEquals('\u00b4', (char) combiner.combine('\u00b4' | KeyCharacterMap.COMBINING_ACCENT));
        // e combines with the pending accent into é and clears it, so the next e stays plain.
        assertEquals('\u00e9', (char) combiner.combine('e'));
        assertEquals('e', (char) combiner.combine('e'));
    }

    @Test
    public void keyboardStateAnswersThePressedKeys() {
        List<String> results = new ArrayList<>();
        ReplyHandler result = new ReplyHandler() {
            @Override
            public void success(Object value) {
                results.add("success " + value);
            }

            @Override
            public void notImplemented() {
                results.add("notImplemented");
            }

            @Override
            public void error(String code, String message, Object details) {
                results.add("error " + code);
            }
        };
        MultiTarget target = new MultiTarget();
        TaggedDelegate state = new TaggedDelegate(target);
        ChannelCall call = new ChannelCall("getKeyboardState");
        // Before any keyboard manager is set, the state comes back as an empty map.
        state.onMethodCall(call, result);

        EmbedderResponder responder = new EmbedderResponder();
        KeyboardDispatcher dispatcher = new KeyboardDispatcher();
        dispatcher.responders = new KeyResponder[] {responder};
        target.keyboardManager = dispatcher;
        // Key down records scan code 30 with KEYCODE_A, 29, so the next query reports {30=29}.
        responder.dispatchKeyEvent(keyA(KeyEvent.ACTION_DOWN), handled -> assertTrue(!handled));
        state.onMethodCall(call, result);
        // Key up removes the entry, so the third query is empty again.
        responder.dispatchKeyEvent(keyA(KeyEvent.ACTION_UP), handled -> { });
        state.onMethodCall(call, result);
        state.onMethodCall(new ChannelCall("setKeyboardState"), result);

        assertEquals(List.of("success {}", "success {30=29}", "success {}", "notImplemented"), results);
    }
}
