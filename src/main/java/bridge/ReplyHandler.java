package bridge;

import platform.CallResult;

// Implemented by the caller: the channel's answer to a method call
public interface ReplyHandler extends CallResult {

    void success(Object result);

    void notImplemented();

    void error(String code, String message, Object details);
}
