/*
 * Handles a channel method call and answers through the given CallResult.
 */
package platform;

public interface CallHandler {

    void onMethodCall(ChannelCall call, CallResult result);
}
