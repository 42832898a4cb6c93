package atws.shared.web;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class PairListHelper {
    /**
     * Returns a two-element list, in argument order, built by ImmutableLists.listOf.
     */
    public static List listOf(Object result, Object nativeHttpRequest) {
        return ImmutableLists.listOf(new Object[]{result, nativeHttpRequest});
    }
}
