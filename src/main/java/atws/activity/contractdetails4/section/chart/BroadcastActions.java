/*
 * Wraps one broadcast action in a one-element list built by ImmutableLists.listOf, for broadcast
 * observers.
 */
package atws.activity.contractdetails4.section.chart;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class BroadcastActions {
    public static List asList(Object action) {
        return ImmutableLists.listOf(new Object[]{action});
    }
}
