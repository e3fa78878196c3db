package delegate;

import actionmode.ActionModeHandle;

// Implemented by the caller: told when a support action mode has finished
public interface CompatCallback {

    /**
     * CompatCallback receives the same handle that was destroyed.
     */
    void onSupportActionModeFinished(ActionModeHandle mode);
}
