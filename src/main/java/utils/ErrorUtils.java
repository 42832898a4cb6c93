package utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error text helpers.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /**
     * The throwable with its stack trace (and causes) as text; "" for null.
     */
    public static String details(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
