package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.melneno.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.activity.trades.BaseTradesFragment;
import atws.shared.activity.configmenu.PageConfigContext;
import standin.ContractSearchHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The tax optimizer (16.4): the trades page's menu item "Change tax lots" searches a contract, and the
 * pick opens the tax optimizer page of the TAX_OPTIMIZER link for it, signed in with the user's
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
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/taxlots";
        server.addLink("TAX_OPTIMIZER", "to1", page, "Tax optimizer");
        Application app = RuntimeEnvironment.getApplication();

        Activity trades = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trades);
        // the trades page's menu item (its screen's three-dot menu shows the orders-trades host's items)
        BaseTradesFragment<?>[] tradesPage = new BaseTradesFragment<?>[1];
        assertTrue(TestSession.await(() -> (tradesPage[0] = tradesPage(((FragmentActivity) trades).getSupportFragmentManager().getFragments())) != null, 10000));
        PageConfigContext item = null;
        for (PageConfigContext c : tradesPage[0].configItemsList()) {
            if (app.getString(R.string.CHANGE_TAX_LOTS).equals(c.title())) {
                item = c;
            }
        }
        assertNotNull(item);
        item.action().run();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Activity search = TestSession.startNext(app);

        ((EditText) search.findViewById(R.id.cs_search_editor)).setText("aapl");
        RecyclerView list = search.findViewById(R.id.cs_results);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        OrderTicketTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand_chevron).performClick();
        OrderTicketTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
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
        assertTrue(url, url.startsWith(signedIn + "AAPL"));
    }

    private static BaseTradesFragment<?> tradesPage(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            BaseTradesFragment<?> found = f instanceof BaseTradesFragment ? (BaseTradesFragment<?>) f
                    : f.isAdded() ? tradesPage(f.getChildFragmentManager().getFragments()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
