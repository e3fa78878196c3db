package strategies;

import trim.TraceTrimmer;

public class MiddleTrimmer implements TraceTrimmer {

    public int kind;

    public MiddleTrimmer(int kind) {
        this.kind = kind;
    }

    // Kind 4: over 1024 frames keeps the first 512 and the last 512, the middle cut out
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // Exactly 1024 frames returns the same array, not a copy.
        if (stackTrace.length <= 1024)
            return stackTrace;
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(stackTrace, 0, trimmed, 0, 512);
        // Example: 3000 frames keep 0 to 511, then 2488 to 2999.
        System.arraycopy(stackTrace, stackTrace.length - 512, trimmed, 512, 512);
        return trimmed;
    }
}
