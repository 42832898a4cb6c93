/*
 * Opens the debug screen the way a user would, from the debug menu on the home screen after a
 * login against the test server. openDebugScreen and showTab are also used by the other debug
 * tests. showTab switches the pager and takes the fragment from the adapter's own list, so its
 * index must name one of the adapter's 12 pages.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.debug.DebugActivity;
import atws.app.R;
import atws.app.TestSession;

/**
 * The debug menu's "Debug screen" opens the tabbed debug screen; its ping page measures
 * round trips to the server until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    /**
     * Picking the menu item only queues an intent; TestSession.startNext builds the DebugActivity
     * from it.
     */
    static DebugActivity openDebugScreen() throws Exception {
        TestSession.server();
        Activity home = TestSession.loginToHome();
        DebugMenuController.openDebugMenu(home);
        DebugMenuControllerTest.pick(DebugMenuControllerTest.awaitNext(null), "Debug screen");
        return (DebugActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
    }

    static Fragment showTab(DebugActivity screen, int position) {
        ViewPager2 pager = screen.findViewById(R.id.viewPager);
        // Passing false skips the page animation, and idling the main looper lets the pager create
        // the page fragment before it is read.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return (Fragment) ((DebugActivity.DebugPagerAdapter) pager.getAdapter()).fragments.get(position);
    }

    @Test
    public void pingPageCountsTheServersReplies() throws Exception {
        DebugActivity screen = openDebugScreen();
        assertEquals(12, ((ViewPager2) screen.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        Fragment ping = showTab(screen, 3);
        assertEquals("Ping", ping.toString());
        ((TextView) ping.getView().findViewById(R.id.ping_interval_text)).setText("1");
        ping.getView().findViewById(R.id.start).performClick();
        TextView stats = ping.getView().findViewById(R.id.stats_data);
        // The stats text is polled for up to 10 s until it starts with a processed count of 2,
        // that is, until two replies have come back.
        assertTrue(TestSession.await(() -> stats.getText().toString().startsWith("Msg processed: 2"), 10000));
        ping.getView().findViewById(R.id.stop).performClick();
        // Idling the main looper runs any work that Stop posted before the status is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Stopped", ((TextView) ping.getView().findViewById(R.id.status)).getText().toString());
    }
}
