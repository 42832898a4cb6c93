package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The notification centre's entry rule: a session without the FYI feature is told so, and the
 * screen leaves without building its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreNoFyiTest {

    @Test
    public void userWithoutFyiIsTurnedAway() throws Exception {
        TestSession.server();
        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        assertEquals("FYI notifications are not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(screen.findViewById(R.id.fyi_list));
    }
}
