/*
 * Checks that ImmutableLists.listOf copies the array in order, so a later write to the array does
 * not show, and that it rejects null elements and refuses add.
 */
package atws.activity.contractdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class ImmutableListsTest {

    @Test
    public void copiesInOrderAndRejectsChangesAndNulls() {
        Object[] source = {"a", "b"};
        List list = ImmutableLists.listOf(source);
        source[0] = "changed";
        assertEquals(List.of("a", "b"), list);
        assertThrows(UnsupportedOperationException.class, () -> list.add("c"));
        assertThrows(NullPointerException.class, () -> ImmutableLists.listOf(new Object[] {"a", null}));
    }
}
