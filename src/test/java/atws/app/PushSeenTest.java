package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.fyi.TwsNotificationButton;
import standin.StandInServer;

/**
 * The toolbar's notification button tells an unseen push message (no bulletin icon) until the
 * notification centre's push tab has shown it; refreshed after that, it shows the bulletin icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSeenTest {

    @Test
    public void pushTabMarksTheMessagesSeen() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi,tws_push";
        Activity home = PushConnectionTest.loginOnDevice();
        PushConnectionTest.sendPushMessage(server);

        Activity centre = TestSession.openFromNavMenu(home, R.id.nav_menu_notifications);
        TwsNotificationButton button = centre.getWindow().getDecorView().findViewWithTag("FYI_FULL");
        assertFalse(showsBulletinIcon(button));
        ((ViewPager2) centre.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertTrue(TestSession.await(() -> PushConnectionTest.pushRows(centre.getWindow().getDecorView()).contains("Order filled\nBought 10 IBM"), 10000));

        // the toolbar refreshes its button when a screen shows again
        button.updateNotificationButton();
        assertTrue(showsBulletinIcon(button));
    }

    private static boolean showsBulletinIcon(TwsNotificationButton button) {
        Drawable icon = button.getDrawable();
        return icon instanceof LayerDrawable && ((LayerDrawable) icon).findDrawableByLayerId(R.id.bulletin_badge_background) != null;
    }
}
