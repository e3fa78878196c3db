package extractor;

/**
 * Empty interface shared by sample destinations such as SampleBuffer and DiscardingSink.
 */
public interface TrackSink {
}
