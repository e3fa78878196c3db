/*
 * Player error event that carries a message.
 */
package video;

public class ErrorEvent {

    public String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
