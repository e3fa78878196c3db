package crypto;

/**
 * A global flag read by every check; tests that set it must restore it.
 */
public final class FipsStatus {

    // Off unless the caller turns it on
    public static boolean onlyFips;

    // Kind 1 needs a FIPS module that this platform lacks, so it is compatible only outside FIPS-only mode
    public static boolean isCompatible(int kind) {
        return !onlyFips;
    }
}
