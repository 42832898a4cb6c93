package utils;

/**
 * An item a sorted list can order by its sort key when no column sorts it.
 */
public interface SortableItem {
    int getSortKey();
}
