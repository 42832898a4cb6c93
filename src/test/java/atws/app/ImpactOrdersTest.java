/*
 * Checks the Impact orders screen. The test server has AAPL with a quote and an order handler. The
 * user logs in with IMPACT set and places one limit order. The nav menu's trades entry must then
 * list exactly that order in live_orders_list, through an ImpactOrderRow adapter whose first
 * item's order has status Submitted. ATWS is restored in finally.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.AppType;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Impact orders list: in the Impact build the nav menu's Orders & Trades opens the
 * transaction history, which lists the user's orders as Impact order rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactOrdersTest {

    @Test
    public void impactOrdersFromTheNavMenu() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        // The quote is set by hand on a new handler, which is registered and then shared by the
        // order and contract details handlers.
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));

        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity home = TestSession.loginToHome();
            LiveOrdersTest.order("265598", "LMT", "150");
            // The order must reach the server before the screen opens, so the list's count of one
            // refers to it.
            assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
            Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trades);
            // The view, its adapter and the count can each be missing at first, so all three are
            // checked in one wait of up to twenty seconds.
            assertTrue(TestSession.await(() -> screen.findViewById(R.id.live_orders_list) != null
                    && ((ListView) screen.findViewById(R.id.live_orders_list)).getAdapter() != null
                    && ((ListView) screen.findViewById(R.id.live_orders_list)).getAdapter().getCount() == 1, 20000));
            ListView list = screen.findViewById(R.id.live_orders_list);
            assertTrue(list.getAdapter() instanceof app.impact.rows.ImpactOrderRow);
            // The row is built from the adapter, but only the presence of its status view is
            // checked. The status text is read from the item's order instead.
            View row = list.getAdapter().getView(0, null, list);
            TextView status = row.findViewById(R.id.status);
            assertEquals("Submitted", ((jaltavio.rows.LiveOrderRow) list.getAdapter().getItem(0)).getOrder().status());
            assertTrue(status != null);
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
