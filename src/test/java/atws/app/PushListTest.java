package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The push list: the notification centre's push tab, shown with the feature "tws_push", lists the received push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {

    @Test
    public void pushTabListsTheReceivedMessages() throws Exception {
        openPushTab();
    }

    /** Logs in with "tws_push", has one push message come, opens the notification centre and its push tab, and waits for the message's row: the centre. */
    static Activity openPushTab() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi,tws_push";
        Activity home = PushConnectionTest.loginOnDevice();
        PushConnectionTest.sendPushMessage(server);

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_notifications);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        ((ViewPager2) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertTrue(TestSession.await(() -> PushConnectionTest.pushRows(screen.getWindow().getDecorView()).contains("Order filled\nBought 10 IBM"), 10000));
        return screen;
    }
}
