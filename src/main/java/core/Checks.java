package core;

import java.util.Collection;
import java.util.Objects;

/**
 * Null-safe checks of the connection controller.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean hasItems(Collection c) {
        return c != null && !c.isEmpty();
    }

    public static boolean same(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Equal texts, null counting as empty.
     */
    public static boolean sameText(String a, String b) {
        return safe(a).equals(safe(b));
    }

    /**
     * The text, or "" for null.
     */
    public static String safe(String s) {
        return s == null ? "" : s;
    }
}
