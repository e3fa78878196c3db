/*
 * Empty base for method call results; ReplyHandler adds the reply methods.
 */
package platform;

public interface CallResult {
}
