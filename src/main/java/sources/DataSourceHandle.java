/*
 * Empty interface for the data sources a SourceFactory creates.
 */
package sources;

public interface DataSourceHandle {
}
