/*
 * A channel method call, identified only by its method name.
 */
package platform;

public class ChannelCall {

    public String method;

    public ChannelCall(String method) {
        this.method = method;
    }
}
