/*
 * Holds an app delegate's action mode state: its window, view, popup, fade animator and callbacks.
 * updateBackCallbackState keeps a back-invoked callback registered with the window's dispatcher
 * while actionMode is set, and unregisters it once actionMode is null. The registration only
 * follows actionMode when this method is called after actionMode changes.
 */
package delegate;

import actionmode.ActionModeHandle;

import android.view.View;
import android.view.Window;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import viewcompat.ViewAnimator;

public class AppDelegate {

    public Object actionModePopup;
    public Window window;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewAnimator fadeAnim;
    public Object appCompatCallback;
    public ActionModeHandle actionMode;
    public View subDecor;
    // The registered OnBackInvokedCallback, null while none is
    public Object backCallback;

    // Back finishes the action mode, so a callback is registered exactly while one is shown
    public void updateBackCallbackState() {
        OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
        if (actionMode != null && backCallback == null) {
            OnBackInvokedCallback callback = () -> actionMode.finish();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
            // Storing the callback lets the else branch unregister this same instance later, and
            // it makes a repeat call with a mode still set register nothing new.
            backCallback = callback;
        } else if (actionMode == null && backCallback != null) {
            dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) backCallback);
            backCallback = null;
        }
    }
}
