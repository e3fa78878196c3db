/*
 * Empty class with no state or methods.
 */
package work;

public class TokenSource {
}
