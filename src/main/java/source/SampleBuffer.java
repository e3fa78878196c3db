/*
 * TrackSink implementation with no members of its own.
 */
package source;

import extractor.TrackSink;

public class SampleBuffer implements TrackSink {
}
