package atws.shared.web;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class ListHelper {

    /**
     * Returns a one-element list built by ImmutableLists.listOf.
     */
    public static List listOf(Object result) {
        return ImmutableLists.listOf(new Object[]{result});
    }
}
