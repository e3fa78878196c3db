package keyevents;

// Implemented by the caller: told whether the framework handled a key event
public interface HandledCallback {

    /**
     * EmbedderResponder always passes false.
     */
    void onHandled(boolean handled);
}
