package utils;

/**
 * Sorts a list in place by the comparator.
 */
public interface Sorter {
    void sort(Object list, ObjectComparator comparator);
}
