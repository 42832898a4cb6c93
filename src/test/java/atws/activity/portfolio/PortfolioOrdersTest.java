/*
 * Sets up AAPL and MSFT market data with an order handler, logs in, and places two orders: an AAPL
 * market buy and an MSFT limit buy, waiting after each until the handler holds it. It then opens
 * the portfolio screen's Orders tab and waits for two order rows. Next it changes the sort spinner
 * and the search field, reading the shown symbols after each change through symbols(). Every check
 * polls, because the list updates asynchronously.
 */
package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.R;
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
import atws.app.TestSession;
import atws.shared.orders.PortfolioOrdersSortType;
import jaltavio.rows.LiveOrderRow;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Portfolio orders tab: the portfolio screen's Orders tab lists the account's live orders
 * that the stand-in streams, in the sort chosen (symbol Z to A, A to Z, status: working before
 * filled), and only those whose symbol starts with the text typed.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioOrdersTest {

    @Test
    public void ordersTabSortsAndFilters() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));

        Activity home = TestSession.loginToHome();
        // AAPL at market fills; a MSFT buy limit under the ask stays working
        TestSession.sendMarketOrder("265598", "B", "10");
        // Waiting for the first order before sending the second keeps the counts 1 and then 2
        // unambiguous.
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        limitBuy("272093", "350");
        assertTrue(TestSession.await(() -> orders.orders().size() == 2, 10000));

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_portfolio);
        screen.findViewById(R.id.portfolio_tab_orders).performClick();
        // The list and its adapter can be null until the tab is built; checking them first keeps
        // symbols() from failing while the tab loads.
        assertTrue(TestSession.await(() -> list(screen) != null && list(screen).getAdapter() != null
                && symbols(screen).size() == 2, 20000));

        Spinner sort = screen.findViewById(R.id.portfolio_orders_sort);
        // The entry is chosen by the enum's ordinal, so the spinner's entries must follow
        // PortfolioOrdersSortType's order.
        sort.setSelection(PortfolioOrdersSortType.ALPHABETICAL_SYMBOL_REVERSED.ordinal());
        assertTrue(TestSession.await(() -> symbols(screen).toString().equals("[MSFT, AAPL]"), 5000));
        sort.setSelection(PortfolioOrdersSortType.ALPHABETICAL_SYMBOL.ordinal());
        assertTrue(TestSession.await(() -> symbols(screen).toString().equals("[AAPL, MSFT]"), 5000));
        sort.setSelection(PortfolioOrdersSortType.ORDER_STATUS.ordinal());
        // Status order puts the working MSFT before the filled AAPL; the check differs from the
        // A-to-Z one just before, so the change is seen.
        assertTrue(TestSession.await(() -> symbols(screen).toString().equals("[MSFT, AAPL]"), 5000));

        ((EditText) screen.findViewById(R.id.portfolio_orders_search)).setText("aa");
        assertTrue(TestSession.await(() -> symbols(screen).toString().equals("[AAPL]"), 5000));
    }

    /**
     * Builds a raw message of OrderHandler.TYPE with a fresh request id. It carries the contract
     * id and limit passed in, plus the fixed values "B", "10" and "LMT".
     */
    private static void limitBuy(String conid, String limit) {
        BaseMessage order = new BaseMessage(OrderHandler.TYPE);
        order.assignRequestId();
        order.addField(8280, conid);
        order.addField(6083, "B");
        order.addField(6076, "10");
        order.addField(6027, "LMT");
        order.addField(6030, limit);
        // Both callbacks are empty; the test sees the order only through the handler's orders().
        AppController.getInstance().sendMessage(order, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    private static ListView list(Activity screen) {
        // Null until the Orders tab has built its list.
        return screen.findViewById(R.id.live_orders_list);
    }

    /** The symbols of the order rows shown, in order. */
    private static List<String> symbols(Activity screen) {
        List<String> symbols = new ArrayList<>();
        ListView list = list(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not LiveOrderRow, or that have no order, are left out, so only real
            // orders are counted and compared.
            if (row instanceof LiveOrderRow && ((LiveOrderRow) row).getOrder() != null) {
                symbols.add(((LiveOrderRow) row).getSymbol());
            }
        }
        return symbols;
    }
}
