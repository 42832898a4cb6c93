package utils;

import java.util.List;
import java.util.function.Predicate;

/**
 * List lookups by a matcher.
 */
public final class ListHelper {
    private ListHelper() {
    }

    /**
     * The first element the matcher accepts, or null.
     */
    public static <T> T findMatching(List<T> list, Predicate<? super T> matcher) {
        if (list != null) {
            for (T item : list) {
                if (matcher.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
