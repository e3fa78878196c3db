package settings;

import app.support.TaggedDelegate;

import java.util.concurrent.Callable;

/**
 * Callable that fetches settings by passing a SettingsController's request to its settingsCall and
 * returning the JSON answer, which is null when there are no settings. call() ignores kind, so
 * every kind fetches the same way.
 */
public class FetchTask implements Callable<Object> {

    public int kind;
    public Object owner;

    public FetchTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // Kind 0: the owner is the delegate whose primary is the SettingsController
    @Override
    public Object call() {
        SettingsController controller = (SettingsController) ((TaggedDelegate) owner).primary;
        return ((SettingsCall) controller.settingsCall).invoke((SettingsRequest) controller.request);
    }
}
