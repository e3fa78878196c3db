/*
 * Argument guard that throws NullPointerException naming the parameter when the value is null.
 */
package checks;

public final class ParameterChecks {

    public static void checkNotNull(Object value, String name) {
        if (value == null)
            throw new NullPointerException(name + " must not be null");
    }
}
