package masking;

import utils.Masking;

/**
 * Masks personal data for the log, and derives the session id of the telemetry.
 */
public final class MaskUtils {
    private MaskUtils() {
    }

    /**
     * The first and last character stay, the rest becomes '*'; null stays "null".
     */
    public static String mask(String value) {
        return Masking.mask(value);
    }

    /**
     * The session id of a login at the given server time (ms): the time in base 36.
     */
    public static String toSessionId(long timeStamp) {
        return Long.toString(timeStamp, 36);
    }
}
