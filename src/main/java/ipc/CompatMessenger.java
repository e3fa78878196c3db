/*
 * Wraps an IBinder for messaging, holding it without adding any behaviour.
 */
package ipc;

import android.os.IBinder;

public class CompatMessenger {

    public IBinder binder;

    public CompatMessenger(IBinder binder) {
        this.binder = binder;
    }
}
