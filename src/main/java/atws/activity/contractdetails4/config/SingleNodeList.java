/*
 * Wraps one object in a fresh one-slot array and returns the raw List ImmutableLists.listOf
 * builds.
 */
package atws.activity.contractdetails4.config;

import java.util.List;

public abstract class SingleNodeList {

    public static List wrapAsList(Object obj) {
        return atws.activity.contractdetails.ImmutableLists.listOf(new Object[] {
                obj
        });
    }
}
