/*
 * Takes a key event and reports through the callback whether it was handled.
 */
package keys;

import android.view.KeyEvent;

import keyevents.HandledCallback;

public interface KeyResponder {

    void dispatchKeyEvent(KeyEvent event, HandledCallback callback);
}
