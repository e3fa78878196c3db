/*
 * Adapts a reply to a channel message according to its kind. Kind 23 reads the "handled" flag from
 * a JSON answer and passes it on to another ReplyAdapter held in target. Kind 6 hands a Boolean
 * answer to a HandledCallback, and other kinds ignore the reply. Chained together, a kind 23
 * adapter wrapping a kind 6 adapter turns the framework's JSON answer into the caller's boolean.
 */
package replies;

import android.util.Log;

import keyevents.HandledCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAdapter {

    public int kind;
    public Object target;

    public ReplyAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void reply(Object answer) {
        switch (kind) {
            case 23:
                // A missing or unreadable answer counts as not handled
                boolean handled = false;
                try {
                    if (answer != null)
                        handled = ((JSONObject) answer).getBoolean("handled");
                } catch (JSONException e) {
                    Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                }
                ((ReplyAdapter) target).reply(handled);
                return;
            case 6:
                ((HandledCallback) target).onHandled((Boolean) answer);
                return;
            default:
                return;
        }
    }
}
