package utils;

/**
 * Orders two objects of a list: negative, zero or positive as with Comparator.
 */
public interface ObjectComparator {
    int compare(Object o1, Object o2);
}
