/*
 * Null-tolerant string and object checks built on emptiness tests and Objects.equals, so two nulls
 * count as equal.
 */
package common;

import java.util.Objects;

/**
 * Null-safe value comparisons.
 */
public final class ValueUtils {
    private ValueUtils() {
    }

    public static boolean hasValue(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Unlike hasValue, text made only of whitespace, such as " ", counts as blank here.
     */
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isSameString(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameValue(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
