/*
 * Checks that Transaction History in the contract-details-4 menu narrows the orders-and-trades
 * screen to one contract. One market order is placed for each of two contracts, then only the
 * second contract (272093) is opened in contract details. The menu item's action starts the next
 * activity, which must list one trade and one live order, both for that contract. Each check polls
 * with TestSession.await because the lists fill asynchronously from the server.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.jaltavio.OrdersTradesActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Orders and trades from contract details: the contract details 4 menu's Transaction History opens the
 * orders and trades screen (OrdersTradesIntentBuilder's leaf screen) with the trades and live orders of that contract only.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4TransactionHistoryTest {

    @Test
    public void transactionHistoryListsTheContractsTrades() throws Exception {
        StandInServer server = TestSession.server();
        // The feature flag turns on the contract-details-4 layout, whose menu carries the
        // TransactionHistory item; without it the tag wait below would time out.
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        // The OrderHandler takes the registered ContractDetailsHandler, and TradesHandler is built
        // on that same OrderHandler, so the trades screen reports the orders placed below.
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);
        Activity home = TestSession.loginToHome();
        TestSession.sendMarketOrder("265598", "B", "10");
        TestSession.sendMarketOrder("272093", "S", "5");
        // Both orders must reach the server before the screen opens; otherwise a one-row count
        // could pass only because the other contract's order had not arrived yet.
        assertTrue(TestSession.await(() -> orders.orders().size() == 2, 10000));

        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "272093", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> ContractDetails4MenuTest.tags(details).contains("TransactionHistory"), 20000));
        ContractDetails4MenuTest.item(details, "TransactionHistory").perform();

        Activity screen = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(screen instanceof OrdersTradesActivity);
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.trades_list) != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter().getCount() == 1, 20000));
        ListView list = screen.findViewById(R.id.trades_list);
        assertTrue(TradesListTest.texts(list.getAdapter().getView(0, null, list)).contains("MSFT"));
        assertEquals(1, list.getAdapter().getCount());
        // its live orders too are the contract's only
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.live_orders_list) != null
                && ((ListView) screen.findViewById(R.id.live_orders_list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.live_orders_list)).getAdapter().getCount() == 1, 20000));
        // Polls a condition that never holds, so this just lets two more seconds of updates run;
        // the count is then read again to show no later update adds the other contract's order.
        TestSession.await(() -> false, 2000);
        ListView live = screen.findViewById(R.id.live_orders_list);
        assertEquals(1, live.getAdapter().getCount());
        assertEquals("MSFT", ((jaltavio.rows.LiveOrderRow) live.getAdapter().getItem(0)).getSymbol());
    }
}
