/*
 * Key responder that records which keys are held down. A key down stores its scan code with its
 * key code, a key up removes that scan code, and other actions leave the map unchanged. It never
 * claims the event and answers false every time.
 */
package keys;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import keyevents.HandledCallback;

public class EmbedderResponder implements KeyResponder {

    // Scan code of each key held down, to its key code
    public Map<Long, Long> pressedKeys = new HashMap<>();

    @Override
    public void dispatchKeyEvent(KeyEvent event, HandledCallback callback) {
        long scanCode = event.getScanCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            pressedKeys.put(scanCode, (long) event.getKeyCode());
        else if (event.getAction() == KeyEvent.ACTION_UP)
            pressedKeys.remove(scanCode);
        callback.onHandled(false);
    }
}
