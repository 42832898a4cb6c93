/*
 * Runs a logged-in session end to end: a withdraw link registered on the server before login must
 * appear in LinkUtils' stored links, and the Withdraw button in the portfolio screen's three-dot
 * menu must start a view intent for that same URL. The link is added before login because the
 * stored links are fetched during login. The await on storedLink orders the steps, so the menu is
 * only clicked once the link is kept.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import bb.ConstantsHolder;
import standin.StandInServer;
import utils.LinkUtils;

/**
 * Stored links at login: a regular session asks for the stored link types with the login's
 * links and keeps them; the portfolio menu's Withdraw opens the withdraw page the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPageLinkTest {

    @Test
    public void withdrawOpensTheLinkKeptAtLogin() throws Exception {
        StandInServer server = TestSession.server();
        // The URL is built from the server's host and port; the same string is then compared with
        // both the stored link and the started intent's data.
        String url = "http://" + StandInServer.HOST + ":" + server.port() + "/withdraw";
        server.addLink(ConstantsHolder.WITHDRAW_PAGE.key(), "w1", url, "Withdraw");
        Application app = RuntimeEnvironment.getApplication();
        Activity home = TestSession.loginToHome();
        assertTrue(TestSession.await(() -> url.equals(LinkUtils.storedLink(ConstantsHolder.WITHDRAW_PAGE)), 10000));

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_portfolio);
        // A condition that never holds makes await wait out its full 300 ms, giving the portfolio
        // screen time to build before the three-dot view is looked up.
        TestSession.await(() -> false, 300);
        View threeDot = screen.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG);
        assertNotNull(threeDot);
        threeDot.performClick();
        // The menu is the latest dialog shown, so the Withdraw button is looked up in that
        // dialog's window rather than the activity's.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().getDecorView().findViewById(R.id.withdrawButton).performClick();
        // The shadow application records the started intent instead of launching anything, so the
        // next started intent is read and checked for ACTION_VIEW and the kept URL.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
    }
}
