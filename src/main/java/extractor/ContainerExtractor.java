/*
 * Marker interface for extractors; ExtensionLoader only accepts classes that implement it.
 */
package extractor;

public interface ContainerExtractor {
}
