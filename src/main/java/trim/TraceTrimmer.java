/*
 * Shortens a stack trace and returns the frames to keep.
 */
package trim;

public interface TraceTrimmer {

    StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace);
}
