/*
 * Creates a data source handle on each call to createSource.
 */
package sources;

public interface SourceFactory {

    DataSourceHandle createSource();
}
