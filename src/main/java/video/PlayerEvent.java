/*
 * Empty base type for player events.
 */
package video;

public class PlayerEvent {
}
