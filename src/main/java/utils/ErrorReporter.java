package utils;

/**
 * Reports unexpected exceptions; here to the app log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Logger2.error("Reported error: " + t, t);
    }
}
