/*
 * Logs in with one FYI served and finds the toolbar's notification button by its "FYI_FULL" tag.
 * It checks that the button is a visible TwsNotificationButton with a drawable. Tapping it must
 * start NotificationActivity, whose list then shows one row titled "Dividend".
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.fyi.NotificationActivity;
import atws.shared.fyi.TwsNotificationButton;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * The toolbar's notification button: it shows its badge icon, and a tap opens the
 * notification centre, whose FYI page lists the user's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonTest {

    @Test
    public void toolbarButtonOpensTheNotificationCentre() throws Exception {
        ImpactNotificationCentreTest.serveOneFyi();

        Activity home = TestSession.loginToHome();
        // The search covers the whole window, so the button is found wherever the toolbar places
        // it.
        View button = home.getWindow().getDecorView().findViewWithTag("FYI_FULL");
        assertTrue(button instanceof TwsNotificationButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(((TwsNotificationButton) button).getDrawable());

        button.performClick();
        Activity centre = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(centre instanceof NotificationActivity);
        // The list view and its single row may arrive later than the activity, so the check waits
        // up to 10 seconds.
        assertTrue(TestSession.await(() -> NotificationCentreTest.list(centre) != null
                && NotificationCentreTest.list(centre).getCount() == 1, 10000));
        assertEquals("Dividend", NotificationCentreTest.title(centre, 0));
    }
}
