/*
 * Checks the notification centre in the Impact build. A test server with the fyi feature holds one
 * notification, the user logs in, the app type switches to IMPACT, and the nav menu opens the
 * centre. The single row is then built through the adapter twice, once closed and once after a
 * click, to compare its disclaimer and texts. ATWS is restored in finally. serveOneFyi prepares
 * the server and can also be called by other tests in the package.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.AppType;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * In the Impact build the notification centre has the FYI page only, and its rows are
 * the Impact rows: an opened row shows the notification's title, its text and the
 * disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactNotificationCentreTest {

    @Test
    public void impactBuildListsNotificationsWithTheDisclaimer() throws Exception {
        serveOneFyi();

        Activity home = TestSession.loginToHome();
        // The switch comes after login, so login runs as ATWS and only what follows runs with
        // IMPACT set.
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_notifications);
            TabLayout tabs = screen.findViewById(R.id.tabs);
            // A single tab, since the Impact centre has the FYI page and no other.
            assertEquals(1, tabs.getTabCount());
            assertTrue(TestSession.await(() -> NotificationCentreTest.list(screen) != null
                    && NotificationCentreTest.list(screen).getCount() == 1, 10000));
            ListView list = NotificationCentreTest.list(screen);
            // The row is built straight from the adapter rather than found among laid-out
            // children. Before any click its disclaimer is hidden.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.GONE, row.findViewById(R.id.fyi_disclaimer).getVisibility());
            list.performItemClick(row, 0, 0);
            // The click changes the row's state, so the same view is passed back as convertView
            // and bound again to show the opened form.
            row = list.getAdapter().getView(0, row, list);
            assertEquals("Dividend", ((TextView) row.findViewById(R.id.fyi_title)).getText().toString());
            assertEquals("AAPL pays a dividend", ((TextView) row.findViewById(R.id.fyi_subtitle)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.fyi_disclaimer).getVisibility());
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /** The stand-in with the "fyi" feature and one notification for the user. */
    static void serveOneFyi() throws Exception {
        StandInServer server = TestSession.server();
        // The user's features are set before any login, so the session starts with fyi enabled.
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        fyis.add(TestSession.USER, "Dividend", "AAPL pays a dividend");
        server.register(FyiListHandler.TYPE, fyis);
    }
}
