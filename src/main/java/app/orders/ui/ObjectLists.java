/*
 * Builds a one-element list holding the given item through ImmutableLists.
 */
package app.orders.ui;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class ObjectLists {
    public static List toList(Object item) {
        return ImmutableLists.listOf(new Object[]{item});
    }
}
