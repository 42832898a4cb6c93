/*
 * Checks that the pending-tasks bottom sheet takes its layout and button text from the
 * STANDALONE_PENDING_TASKS setting. It shows a fresh sheet in the same activity twice, once with
 * the setting off and once with it on.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.persistent.PersistentSettings2;

/** The pending-tasks sheet takes the account-menu layout and "Review tasks", or the standalone layout and its own text. */
@RunWith(RobolectricTestRunner.class)
public class CqePendingTasksBottomSheetFragmentTest {

    /**
     * Each call shows a new sheet; idling the main looper runs the fragment transaction, so
     * getView() no longer returns null.
     */
    private static View show(FragmentActivity activity) {
        CqePendingTasksBottomSheetFragment sheet = new CqePendingTasksBottomSheetFragment();
        sheet.show(activity.getSupportFragmentManager(), "pending");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.getView();
    }

    @Test
    public void layoutAndButtonFollowTheStandaloneSetting() {
        FragmentActivity activity = (FragmentActivity) TestSession.openLoginScreen();
        View menu = show(activity);
        // With the setting off, the sheet has no title view.
        assertNull(menu.findViewById(R.id.pending_tasks_title));
        assertEquals("Review tasks", ((Button) menu.findViewById(R.id.review_tasks_button)).getText().toString());

        // The setting lives in a shared registry, so the finally block turns it back off and later
        // tests see the default.
        PersistentSettings2.registry.putBoolean("STANDALONE_PENDING_TASKS", true);
        try {
            View standalone = show(activity);
            assertNotNull(standalone.findViewById(R.id.pending_tasks_title));
            assertEquals("Review pending tasks", ((Button) standalone.findViewById(R.id.review_tasks_button)).getText().toString());
        } finally {
            PersistentSettings2.registry.putBoolean("STANDALONE_PENDING_TASKS", false);
        }
    }
}
