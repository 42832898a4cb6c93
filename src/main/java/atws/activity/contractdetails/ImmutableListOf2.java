/*
 * Builds an unmodifiable two-element list through ImmutableLists, rejecting null elements.
 */
package atws.activity.contractdetails;

import java.util.List;

public abstract class ImmutableListOf2 {

    public static List of(Object p1, Object p2) {
        return ImmutableLists.listOf(new Object[]{p1, p2});
    }
}
