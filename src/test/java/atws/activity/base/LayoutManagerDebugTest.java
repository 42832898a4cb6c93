/*
 * Opens the layout manager debug table from the debug menu after a login. It reads the header
 * RecyclerView and the first row's inner RecyclerView directly by child index. The checks compare
 * the left edge of column 1 in the header and in the row, before and after a horizontal scroll of
 * the outer list. A row click whose toast names the list position ends the test.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import atws.app.R;
import atws.app.TestSession;

/**
 * The debug menu's "Layout manager debug" opens the debug table: the header and the rows
 * show their columns lined up, a horizontal scroll of the rows moves the header with them, and a
 * row click reports the row's list position.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagerDebugTest {

    @Test
    public void tableScrollsItsColumnsTogetherAndReportsRowClicks() throws Exception {
        TestSession.server();
        Activity home = TestSession.loginToHome();
        DebugMenuController.openDebugMenu(home);
        DebugMenuControllerTest.pick(DebugMenuControllerTest.awaitNext(null), "Layout manager debug");
        Activity table = TestSession.startNext(RuntimeEnvironment.getApplication());
        // Idling the main looper lets the lists lay out, so getChildAt returns views.
        ShadowLooper.idleMainLooper();

        RecyclerView header = table.findViewById(R.id.rvHeader);
        RecyclerView list = table.findViewById(R.id.rvList);
        // Each list item holds its own horizontal RecyclerView of cells, and that inner list is
        // what lines up with the header.
        RecyclerView firstRow = list.getChildAt(0).findViewById(R.id.rvRow);
        assertEquals("header1", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("0-1 ", ((TextView) firstRow.getChildAt(1)).getText().toString());
        assertEquals(header.getChildAt(1).getLeft(), firstRow.getChildAt(1).getLeft());

        int before = header.getChildAt(1).getLeft();
        // The scroll goes to the outer list, yet the header's column 1 must move left by the same
        // 50 pixels; for example, a left edge of 120 becomes 70.
        list.scrollBy(50, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(before - 50, header.getChildAt(1).getLeft());
        assertEquals(header.getChildAt(1).getLeft(), firstRow.getChildAt(1).getLeft());

        // Clicking the first list child reports position 0; only the prefix is compared, because
        // the row id follows it.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Row clicked at list pos: 0, row id is: "));
    }
}
