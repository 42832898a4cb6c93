package common;

/**
 * The text checks that the Kotlin files import from this package; they are those of l8.StringUtils.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return l8.StringUtils.isEmpty(s);
    }
}
