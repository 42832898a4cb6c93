package utils;

/**
 * URI checks.
 */
public final class UriUtils {
    private UriUtils() {
    }

    public static boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
