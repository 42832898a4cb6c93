/*
 * Packs eight objects, in argument order, into a fresh array and returns the raw List that
 * ImmutableLists.listOf builds from it.
 */
package atws.activity.contractdetails4.config;

import java.util.List;

public abstract class EightArgList {
    public static List wrapAsList(Object obj, Object obj1, Object obj2, Object obj3, Object obj4,
                          Object obj5, Object obj6, Object obj7) {
        return atws.activity.contractdetails.ImmutableLists.listOf(new Object[] {
                obj, obj1, obj2, obj3, obj4, obj5, obj6, obj7
        });
    }
}
