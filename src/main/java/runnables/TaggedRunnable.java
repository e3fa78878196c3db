/*
 * Runnable whose action is chosen by an integer kind, with two untyped operands. Only kind 1 does
 * anything, as the success path of a font request; other kinds do nothing. Posting one through a
 * Handler-backed executor such as CallbackExecutor runs the callback on that handler's thread.
 */
package runnables;

import android.graphics.Typeface;

import callbacks.FontCallback;

public class TaggedRunnable implements Runnable {

    public int kind;
    public Object first;
    public Object second;

    public TaggedRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // The typeface in second goes to the FontCallback in first
                ((FontCallback) first).onTypefaceRetrieved((Typeface) second);
                return;
            default:
                return;
        }
    }
}
