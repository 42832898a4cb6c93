package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.alerts.AlertsListFragment;
import atws.activity.crypto.CryptoIntroDialogFragment;
import atws.activity.homepage.HomepageFragment;
import atws.activity.main.RootContainerActivity;
import res.ResourceIds2;

/**
 * Job 20.2: the crypto intro over a root screen (the nav menu's Alerts) switches it to the home
 * page (IHomePageNavigationActivity); Close switches back to the alerts, the crypto watchlist
 * button leaves the home page showing.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoIntroHomeTest {

    @Test
    public void introShowsHomePageCloseGoesBackWatchlistStaysHome() throws Exception {
        TestSession.server();
        RootContainerActivity screen = (RootContainerActivity) TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_alerts);
        assertTrue(screen.fragment() instanceof AlertsListFragment);

        CryptoIntroDialogFragment intro = show(screen);
        assertTrue(screen.fragment() instanceof HomepageFragment);
        intro.getView().findViewById(ResourceIds2.close_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.fragment() instanceof AlertsListFragment);

        intro = show(screen);
        assertTrue(screen.fragment() instanceof HomepageFragment);
        intro.getView().findViewById(ResourceIds2.crypto_watchlist_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(intro.getDialog() == null || !intro.getDialog().isShowing());
        assertTrue(screen.fragment() instanceof HomepageFragment);
    }

    private static CryptoIntroDialogFragment show(Activity screen) {
        CryptoIntroDialogFragment intro = new CryptoIntroDialogFragment();
        intro.show(((RootContainerActivity) screen).getSupportFragmentManager(), intro.tag());
        ShadowLooper.idleMainLooper();
        return intro;
    }
}
