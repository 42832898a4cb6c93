/*
 * Packs four objects, in argument order, into a fresh array and returns the raw List
 * ImmutableLists.listOf builds.
 */
package atws.activity.contractdetails4.config;

import java.util.List;

public abstract class FourArgList {

    public static List wrapAsList(Object obj, Object obj1, Object obj2, Object obj3) {
        return atws.activity.contractdetails.ImmutableLists.listOf(new Object[] {
            obj, obj1, obj2, obj3
        });
    }
}
