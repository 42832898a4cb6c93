package utils;

/**
 * Checks for the unset markers of order ids and prices, and a warning log.
 */
public final class CoreUtils {
    private CoreUtils() {
    }

    public static void logWarning(String msg) {
        Logger2.warning(msg);
    }

    /**
     * An order id that has not been given by the server: null, zero, negative or Long.MAX_VALUE.
     */
    public static boolean isUnsetId(Long id) {
        return id == null || id <= 0 || id == Long.MAX_VALUE;
    }

    public static boolean isUnsetPrice(Double price) {
        return Logger2.isInvalid(price);
    }
}
