package callbacks;

import android.graphics.Typeface;

// Implemented by the caller: told how a typeface request ended
public interface FontCallback {

    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
