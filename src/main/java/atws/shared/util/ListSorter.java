/*
 * Adapts an ObjectComparator to a java.util.Comparator so Collections.sort can reorder a List in
 * place. Any object passed to sort that is not a List is left untouched.
 */
package atws.shared.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.ObjectComparator;
import utils.Sorter;

public class ListSorter implements Sorter {
    @Override
    public void sort(Object list, final ObjectComparator comparator) {
        if (list instanceof List<?>) {
            Collections.sort((List<?>) list, comparatorFor(comparator));
        }
    }

    public Comparator comparatorFor(final ObjectComparator comparator) {
        return new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparator.compare(o1, o2);
            }
        };
    }
}
