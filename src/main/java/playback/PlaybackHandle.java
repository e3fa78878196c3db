/*
 * Empty handle type for a playback, with no state or methods.
 */
package playback;

public class PlaybackHandle {
}
