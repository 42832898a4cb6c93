/*
 * Enables close_all_positions for the test user, logs in and opens the portfolio screen. It then
 * presses the menu's three buttons in turn, reopening the menu through openMenu before each press.
 * Withdraw is checked by its toast, close positions by the class of the next started activity, and
 * deposit by the sheet's fragment tag.
 */
package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import atws.activity.closeallpositions.CloseAllPositionsActivity;
import atws.activity.deposit.DepositBottomSheetFragment;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import standin.StandInServer;

/**
 * Portfolio page menu: the portfolio screen's three-dot menu shows the money buttons;
 * withdraw without the server's withdraw page says it is unavailable, close positions opens the
 * close-all screen when the session has the feature, deposit opens the deposit sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioPageMenuTest {

    @Test
    public void moneyButtons() throws Exception {
        StandInServer server = TestSession.server();
        // Set on the server's user before login, so the session gets the feature that shows the
        // close positions button.
        server.user(TestSession.USER).features = "close_all_positions";
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_portfolio);

        View withdraw = openMenu(screen).findViewById(R.id.withdrawButton);
        withdraw.performClick();
        assertEquals("Withdraw is not available for this account", ShadowToast.getTextOfLatestToast());

        openMenu(screen).findViewById(R.id.closePositionsButton).performClick();
        // Reads the intent Robolectric recorded for the started activity, without running that
        // activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloseAllPositionsActivity.class.getName(), next.getComponent().getClassName());

        openMenu(screen).findViewById(R.id.depositButton).performClick();
        // The sheet is added through the fragment manager and may appear later, so it is polled
        // for up to 5000 ms.
        assertTrue(TestSession.await(() -> ((FragmentActivity) screen).getSupportFragmentManager()
            .findFragmentByTag(DepositBottomSheetFragment.TAG) != null, 5000));
    }

    /** Presses the three-dot button; returns the menu's view. */
    private static View openMenu(Activity screen) {
        // A condition that is never true just waits the full 300 ms, giving the screen time to
        // settle before the button is looked up.
        TestSession.await(() -> false, 300);
        // The three-dot button is found by its tag anywhere in the window's views.
        View threeDot = screen.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG);
        assertNotNull(threeDot);
        threeDot.performClick();
        // The menu is taken as the latest dialog, the one the press just opened.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu.getWindow().getDecorView();
    }
}
