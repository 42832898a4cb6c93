package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
import jaltavio.rows.LiveOrderRow;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Live orders list: the nav menu's Orders & Trades shows the user's orders that the
 * stand-in streams ("m"), each with its symbol and status and the row text of side, quantity, symbol, type
 * and price, and the Side, Filled and fill price cells; a tap opens the order's contract; a new order joins the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveOrdersTest {

    @Test
    public void ordersFromTheNavMenu() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);

        Activity home = TestSession.loginToHome();
        order("265598", "MKT", null);
        // a buy limit under the ask stays working
        order("272093", "LMT", "350");
        assertTrue(TestSession.await(() -> orders.orders().size() == 2, 10000));

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> list(screen) != null && list(screen).getAdapter() != null
                && list(screen).getAdapter().getCount() == 2, 20000));
        assertEquals("Filled", status(screen, "AAPL"));
        assertEquals("Submitted", status(screen, "MSFT"));
        order("272093", "MKT", null);
        assertTrue(TestSession.await(() -> list(screen).getAdapter().getCount() == 3, 20000));
        // the row reads side, quantity, symbol, type and price; a tap opens the order's contract
        ListView list = list(screen);
        int msft = 0;
        while (!"Submitted".equals(((LiveOrderRow) list.getAdapter().getItem(msft)).getOrder().status())) {
            msft++;
        }
        android.view.View row = list.getAdapter().getView(msft, null, list);
        assertTrue(TradesListTest.texts(row).toString(), TradesListTest.texts(row).contains("Buy 10 MSFT Limit @ 350.0"));
        // the Side, Filled and fill price cells read the row's order
        assertEquals(Arrays.asList("Buy", "Limit", "0", ""), TradesListTest.texts(row).subList(1, 5));
        int aapl = 0;
        while (!"AAPL".equals(((LiveOrderRow) list.getAdapter().getItem(aapl)).getSymbol())) {
            aapl++;
        }
        assertEquals(Arrays.asList("Buy", "Market", "10", orders.orders().get(0).avgPrice.toPlainString()),
                TradesListTest.texts(list.getAdapter().getView(aapl, null, list)).subList(1, 5));
        list.performItemClick(row, msft, msft);
        assertTrue(TestSession.await(() -> org.robolectric.Shadows.shadowOf(screen.getApplication()).peekNextStartedActivity() != null, 10000));
        assertTrue(String.valueOf(TestSession.startNext(screen.getApplication())).contains("ContractDetails"));
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.live_orders_list);
    }

    /** The status of the (first) row of the symbol. */
    private static String status(Activity screen, String symbol) {
        ListView list = list(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LiveOrderRow row = (LiveOrderRow) list.getAdapter().getItem(i);
            if (symbol.equals(row.getSymbol())) {
                return row.getOrder().status();
            }
        }
        return null;
    }

    static void order(String conid, String type, String limit) {
        BaseMessage order = new BaseMessage(OrderHandler.TYPE);
        order.assignRequestId();
        order.addField(8280, conid);
        order.addField(6083, "B");
        order.addField(6076, "10");
        order.addField(6027, type);
        if (limit != null) {
            order.addField(6030, limit);
        }
        AppController.getInstance().sendMessage(order, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }
}
