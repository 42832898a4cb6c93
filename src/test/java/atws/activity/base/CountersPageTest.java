/*
 * Drives the debug screen's counters page from a stored counters JSON string. The test writes two
 * counters into the user's storage, opens tab 9 and lays the list out by hand so its rows get view
 * holders. It then presses buttons through press() and reads results back either from storage or
 * from a row's text through row(). Both helpers work on one RecyclerView and assume the row at
 * each position is already bound.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.debug.DebugActivity;
import atws.app.R;
import atws.shared.persistent.UserPersistentStorage;

/**
 * The debug screen's counters page lists the counters stored for the user; +1 and Reset change the
 * stored counter of a known type, and a row whose name is no counter type ignores its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CountersPageTest {

    /**
     * Reads the shown text of the row at the position; it needs an earlier measure and layout,
     * since findViewHolderForAdapterPosition returns null for a row that is not bound.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.data)).getText().toString();
    }

    private static void press(RecyclerView list, int position, int button) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        // Idling the main looper first lets the click's posted work finish; the measure and layout
        // after it rebind the rows, so a following row() sees the new text.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void knownCountersChangeInStorageAndUnknownOnesStay() throws Exception {
        DebugActivity screen = DebugScreenTest.openDebugScreen();
        UserPersistentStorage.getInstanceOrThrow().setCounters("{\"homePage\":{\"count\":2},\"unknown\":{\"count\":5}}");
        Fragment counters = DebugScreenTest.showTab(screen, 9);
        assertEquals("App Counters", counters.toString());
        RecyclerView list = counters.getView().findViewById(R.id.counters);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The test does not fix the order of the two rows, so the home page row is found by its
        // count of 2. For example, if row 0 shows the unknown counter's 5, then home is 1 and the
        // other row is 1 - 1 = 0.
        int home = row(list, 0).contains("\"count\":2") ? 0 : 1;

        press(list, home, R.id.increase);
        assertEquals(3, new JSONObject(UserPersistentStorage.getInstanceOrThrow().getCounters()).getJSONObject("homePage").getInt("count"));
        // Pressing +1 on the unknown row must leave its shown count at 5.
        press(list, 1 - home, R.id.increase);
        assertEquals("{\"count\":5}", row(list, 1 - home));
        press(list, home, R.id.reset);
        assertEquals(0, new JSONObject(UserPersistentStorage.getInstanceOrThrow().getCounters()).getJSONObject("homePage").getInt("count"));
    }
}
