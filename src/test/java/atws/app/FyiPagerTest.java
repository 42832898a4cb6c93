package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.activity.fyi.FyiPagerSubscription;
import atws.activity.fyi.NotificationFragment;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * The notification centre's pager (job 14.1): its subscription asks the stand-in for the user's
 * notifications and counts them, read and unread, for its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FyiPagerTest {

    @Test
    public void pagerCountsTheUsersNotifications() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        fyis.add(TestSession.USER, "Dividend", "AAPL pays a dividend");
        fyis.add("someone", "Other", "not for this user");
        fyis.add(TestSession.USER, "Margin", "Margin call warning");
        server.register(FyiListHandler.TYPE, fyis);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        FyiPagerSubscription pager = (FyiPagerSubscription) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).map(f -> ((NotificationFragment) f).getSubscription()).findFirst().get();
        assertTrue(TestSession.await(() -> pager.getSettings().total() == 2, 10000));
        assertEquals(2, pager.getSettings().unread());
    }
}
