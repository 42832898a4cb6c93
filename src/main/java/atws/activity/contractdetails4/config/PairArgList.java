/*
 * Puts a and b, in that order, into a fresh array and returns ImmutableLists.listOf's raw List.
 */
package atws.activity.contractdetails4.config;

import java.util.List;

public abstract class PairArgList {

    public static List wrapAsList(Object a, Object b) {
        return atws.activity.contractdetails.ImmutableLists.listOf(new Object[] {
            a, b
        });
    }
}
