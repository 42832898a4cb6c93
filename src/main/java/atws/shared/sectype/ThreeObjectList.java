package atws.shared.sectype;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

/**
 *  Three object list.
 */
public abstract class ThreeObjectList {
    /**
     * Elements keep argument order; ImmutableLists.listOf builds the list from a new array.
     */
    public static List of(Object x1, Object x2, Object x3) {
        return ImmutableLists.listOf(new Object[]{x1, x2, x3});
    }
}
