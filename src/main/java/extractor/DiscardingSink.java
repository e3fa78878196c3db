/*
 * TrackSink implementation that adds no members or behaviour of its own.
 */
package extractor;

public class DiscardingSink implements TrackSink {
}
