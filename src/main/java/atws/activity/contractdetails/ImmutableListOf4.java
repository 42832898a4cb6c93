/*
 * Builds an unmodifiable four-element list through ImmutableLists, rejecting null elements.
 */
package atws.activity.contractdetails;

import java.util.List;

public abstract class ImmutableListOf4 {

    public static List of(Object p1, Object p2, Object p3, Object p4) {
        return ImmutableLists.listOf(new Object[]{p1, p2, p3, p4});
    }
}
