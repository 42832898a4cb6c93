package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.fyi.FyiPagerSubscription;
import atws.activity.fyi.NotificationFragment;
import atws.shared.fyi.FyiUnreadCounterMgr;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * The notification centre from the nav menu: FYI and Bulletins tabs; the FYI page lists the
 * stand-in's notifications of the user, newest first, with their times, and they make the unread count; a row opens
 * and its link shows the notification's extended text.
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
        fyis.setDate(TestSession.USER, new java.util.GregorianCalendar(2026, java.util.Calendar.MARCH, 5, 14, 30).getTimeInMillis());
        server.register(FyiListHandler.TYPE, fyis);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("FYI", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Bulletins", String.valueOf(tabs.getTabAt(1).getText()));

        ViewPager2 pager = screen.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(TestSession.await(() -> list(screen) != null && list(screen).getCount() == 2, 10000));
        assertEquals("Margin", title(screen, 0));
        assertEquals("Dividend", title(screen, 1));
        // each row shows when its notification was sent
        assertEquals("05 Mar 14:30", ((TextView) list(screen).getAdapter().getView(0, null, list(screen)).findViewById(R.id.fyi_time)).getText().toString());
        assertEquals("2", FyiUnreadCounterMgr.getCountWithZero());
        // The pager's subscription counts them, read and unread, for its tabs.
        FyiPagerSubscription fyiPager = (FyiPagerSubscription) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).map(f -> ((NotificationFragment) f).getSubscription()).findFirst().get();
        assertTrue(TestSession.await(() -> fyiPager.getSettings().total() == 2, 10000));
        assertEquals(2, fyiPager.getSettings().unread());

        // Tapping a row opens it: its text and the link to its extended text show; the link
        // fetches the text from the stand-in and shows it in dialog 99.
        ListView list = list(screen);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.fyi_extended_link).getVisibility());
        list.performItemClick(row, 0, 0);
        row = list.getAdapter().getView(0, row, list);
        assertEquals("Margin call warning", ((TextView) row.findViewById(R.id.fyi_description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fyi_extended_link).getVisibility());
        row.findViewById(R.id.fyi_extended_link).performClick();
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Margin\nMargin call warning", message.getText().toString());
    }

    static String title(Activity screen, int position) {
        ListView list = list(screen);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.fyi_title)).getText().toString();
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.fyi_list);
    }
}
