package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.melneno.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import standin.ContractSearchHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The tax optimizer: the orders-trades screen's three-dot menu item "Change tax lots" searches
 * a contract, and the pick opens the tax optimizer page of the TAX_OPTIMIZER link for it, signed in with the user's
 * SSO token, for the user's account.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxOptimizerTest {

    @Test
    public void changeTaxLotsOpensThePageForThePickedContract() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead,tax_optimizer";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        // The handler is kept so that the expected token can be asked of it when the URL is
        // checked.
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/taxlots";
        server.addLink("TAX_OPTIMIZER", "to1", page, "Tax optimizer");
        Application app = RuntimeEnvironment.getApplication();

        Activity trades = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trades);
        // the screen's three-dot menu shows the hosted trades page's items
        View[] threeDot = new View[1];
        // The array lets the lambda store the view it found. The wait ends only once a view tagged
        // VerticalEllipsisForConfig.TAG exists and is visible.
        assertTrue(TestSession.await(() -> (threeDot[0] = trades.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG)) != null
                && threeDot[0].getVisibility() == View.VISIBLE, 10000));
        threeDot[0].performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        View row = PageConfigMenuTest.find((ViewGroup) menu.getWindow().getDecorView(), app.getString(R.string.CHANGE_TAX_LOTS));
        assertNotNull(row);
        // The text match lands on an inner view, so the loop climbs through the parents to the
        // item_container view and clicks that one.
        while (row.getId() != R.id.item_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Activity search = TestSession.startNext(app);

        OrderTicketTest.pickAapl(search);
        // Activities started before the tax optimizer are taken off the queue and ignored. The
        // wait succeeds only once the next started activity is TaxOptimizerWebAppActivity.
        assertTrue(TestSession.await(() -> {
            android.content.Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !TaxOptimizerWebAppActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        }, 10000));
        Activity screen = TestSession.startNext(app);

        WebView webView = ((TaxOptimizerWebAppActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        // then the position's symbol as the search builds it
        String url = shadowOf(webView).getLastLoadedUrl();
        String signedIn = page + "?conid=265598&acct=" + TestSession.ACCOUNT + "&token=" + sso.tokenOf(TestSession.USER, "REUTERS2") + "&symbol=";
        // Only the prefix is compared, so anything after AAPL in the URL is allowed.
        assertTrue(url, url.startsWith(signedIn + "AAPL"));
    }
}
