package utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collection helpers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The items that pass the predicate, in order; empty for a null collection. */
    public static List filter(Collection items, Predicate predicate) {
        List result = new ArrayList();
        if (items != null) {
            for (Object item : items) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
