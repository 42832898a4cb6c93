package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.fyi.TwsNotificationButton;

/**
 * The toolbar's notification button tells an unseen push message (no bulletin icon) until the
 * notification centre's push tab has shown it; refreshed after that, it shows the bulletin icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSeenTest {

    @Test
    public void pushTabMarksTheMessagesSeen() throws Exception {
        Activity centre = PushListTest.openPushTab();
        // built with the centre, after the message came and before the push tab showed it
        TwsNotificationButton button = centre.getWindow().getDecorView().findViewWithTag("FYI_FULL");
        assertFalse(showsBulletinIcon(button));

        // the toolbar refreshes its button when a screen shows again
        button.updateNotificationButton();
        assertTrue(showsBulletinIcon(button));
    }

    private static boolean showsBulletinIcon(TwsNotificationButton button) {
        Drawable icon = button.getDrawable();
        return icon instanceof LayerDrawable && ((LayerDrawable) icon).findDrawableByLayerId(R.id.bulletin_badge_background) != null;
    }
}
