// Stand-in for the runnable that reports a failed typeface request
package androidx.fragment.app;

import callbacks.FontCallback;

public class o_2 implements Runnable {

    public FontCallback callback;
    public int status;

    public o_2(FontCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
