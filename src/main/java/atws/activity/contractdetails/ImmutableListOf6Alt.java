/*
 * Builds an unmodifiable six-element list through ImmutableLists, rejecting any null element
 * passed in.
 */
package atws.activity.contractdetails;

import java.util.List;

public abstract class ImmutableListOf6Alt {

    public static List of(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return ImmutableLists.listOf(new Object[]{p1, p2, p3, p4, p5, p6});
    }
}
