/*
 * Copies an array in order into an unmodifiable list, throwing NullPointerException at the first
 * null element, so no list with nulls is ever returned.
 */
package atws.activity.contractdetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {

    public static List listOf(Object[] arg) {
        final List l = new ArrayList(arg.length);
        for (Object b : arg) {
            l.add(Objects.requireNonNull(b));
        }
        return Collections.unmodifiableList(l);
    }
}
