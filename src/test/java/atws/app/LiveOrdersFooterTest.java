package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jaltavio.rows.LiveOrderRow;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Live orders list with the session's list footer on: the orders still show above the footer row.
 * A class of its own, so the list is this session's (LiveOrdersTest's session would leave its orders on screen).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveOrdersFooterTest {

    @Test
    public void ordersWithListFooter() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "list_footer";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);

        Activity home = TestSession.loginToHome();
        LiveOrdersTest.order("265598", "MKT", null);
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> hasFilledAapl(screen.findViewById(R.id.live_orders_list)), 20000));
    }

    private static boolean hasFilledAapl(ListView list) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            LiveOrderRow row = (LiveOrderRow) list.getAdapter().getItem(i);
            if ("AAPL".equals(row.getSymbol()) && "Filled".equals(row.getOrder().status())) {
                return true;
            }
        }
        return false;
    }
}
