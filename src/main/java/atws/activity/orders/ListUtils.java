/*
 * Wraps a single object in a one-element list through ImmutableLists.listOf.
 */
package atws.activity.orders;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class ListUtils {
    public static List toList(Object object) {
        return ImmutableLists.listOf(new Object[]{object});
    }
}
