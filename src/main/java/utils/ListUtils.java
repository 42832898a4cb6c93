package utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Searching and filtering of raw lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * The numbers of the list as an int array; null elements count as 0.
     */
    public static int[] toIntArray(List list) {
        int[] result = new int[list == null ? 0 : list.size()];
        for (int i = 0; i < result.length; i++) {
            Object o = list.get(i);
            result[i] = o instanceof Number ? ((Number) o).intValue() : 0;
        }
        return result;
    }

    /**
     * The index of the first element the predicate accepts, or -1.
     */
    public static int indexOf(List list, Predicate predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The index of the first element the activity predicate accepts, or -1.
     */
    public static int indexOfMatch(List list, ActivityPredicate predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.accept(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A new list of the elements the predicate accepts, in order.
     */
    public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T o : list) {
                if (predicate.test(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }
}
