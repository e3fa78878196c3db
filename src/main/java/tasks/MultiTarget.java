/*
 * Fans each event out to every registered receiver, in list order, with the same name and
 * parameters. It also holds the keyboard dispatcher that keyboard-state queries read.
 */
package tasks;

import analytics.EventReceiver;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MultiTarget implements EventReceiver {

    public List<EventReceiver> receivers = new ArrayList<>();
    // A KeyboardDispatcher once the keyboard is set up
    public Object keyboardManager;

    @Override
    public void onEvent(String name, Bundle params) {
        for (EventReceiver receiver : receivers)
            receiver.onEvent(name, params);
    }
}
