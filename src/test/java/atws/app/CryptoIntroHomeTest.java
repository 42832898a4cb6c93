/*
 * Opens Alerts from the nav menu into a RootContainerActivity, then shows the crypto intro over it
 * twice. Showing the intro swaps the root fragment to the home page. Close must restore the alerts
 * fragment. The crypto watchlist button must dismiss the dialog and leave the home page showing,
 * with the crypto watchlist either still pending or already sent to its web view.
 */
package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.alerts.AlertsListFragment;
import atws.activity.crypto.CryptoIntroDialogFragment;
import atws.activity.crypto.IHomePageNavigationActivity.HomepageSection;
import atws.activity.homepage.HomepageFragment;
import atws.activity.homepage.HomepageSubscription;
import atws.activity.main.RootContainerActivity;
import res.ResourceIds2;

/**
 * The crypto intro over a root screen (the nav menu's Alerts) switches it to the home
 * page (IHomePageNavigationActivity); Close switches back to the alerts, the crypto watchlist
 * button leaves the home page showing and scrolls it to the crypto watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoIntroHomeTest {

    @Test
    public void introShowsHomePageCloseGoesBackWatchlistStaysHome() throws Exception {
        // Called only to set up the server before login; its result is not needed here.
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
        // A null dialog and a dialog no longer showing both count as dismissed.
        assertTrue(intro.getDialog() == null || !intro.getDialog().isShowing());
        HomepageFragment home = (HomepageFragment) screen.fragment();
        // Either state passes: the section is still pending in the home page's subscription, or it
        // already appears in the last script given to a WebView under the fragment.
        assertTrue(((HomepageSubscription) home.getSubscription()).pendingSection() == HomepageSection.CryptoWatchlist
                || sentToPage(home.getView(), "CryptoWatchlist"));
    }

    /** Whether a web view under the view was last given a script that names the text. */
    private static boolean sentToPage(View v, String text) {
        if (v instanceof WebView) {
            String js = shadowOf((WebView) v).getLastEvaluatedJavascript();
            return js != null && js.contains(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (sentToPage(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idling the main looper runs the pending show transaction, so the returned fragment's view
     * exists and the root fragment has already switched.
     */
    private static CryptoIntroDialogFragment show(Activity screen) {
        CryptoIntroDialogFragment intro = new CryptoIntroDialogFragment();
        intro.show(((RootContainerActivity) screen).getSupportFragmentManager(), intro.tag());
        ShadowLooper.idleMainLooper();
        return intro;
    }
}
