package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.fyi.FyiUnreadCounterMgr;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * The notification centre from the nav menu (job 14.1): FYI and Bulletins tabs; the FYI page lists the
 * stand-in's notifications of the user, newest first, and they make the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    @Test
    public void fyiPageListsTheUsersNotifications() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        fyis.add(TestSession.USER, "Dividend", "AAPL pays a dividend");
        fyis.add("someone", "Other", "not for this user");
        fyis.add(TestSession.USER, "Margin", "Margin call warning");
        server.register(FyiListHandler.TYPE, fyis);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("FYI", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Bulletins", String.valueOf(tabs.getTabAt(1).getText()));

        ViewPager2 pager = screen.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(TestSession.await(() -> list(screen) != null && list(screen).getCount() == 2, 10000));
        assertEquals("Margin\nMargin call warning", list(screen).getItemAtPosition(0));
        assertEquals("Dividend\nAAPL pays a dividend", list(screen).getItemAtPosition(1));
        assertEquals("2", FyiUnreadCounterMgr.getCountWithZero());
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.fyi_list);
    }
}
