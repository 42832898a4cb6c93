package atws.shared.sectype;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

/**
 *  Six object list.
 */
public abstract class SixObjectList {
    /**
     * Elements keep argument order; ImmutableLists.listOf builds the list from a new array.
     */
    public static List of(Object x1, Object x2, Object x3, Object x4, Object x5, Object x6) {
        return ImmutableLists.listOf(new Object[]{x1, x2, x3, x4, x5, x6});
    }
}
