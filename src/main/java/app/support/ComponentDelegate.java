/*
 * Marker interface that declares no methods, so any class may implement it.
 */
package app.support;

public interface ComponentDelegate {
}
