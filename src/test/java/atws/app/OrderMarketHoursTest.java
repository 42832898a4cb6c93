package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.orders.OrderEditFragment;
import atws.shared.activity.orders.MarketHoursFilter;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.oe2.MarketHours;
import standin.ContractDetailsHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The market hours an order may work in (MarketHoursFilter) follow the order type chosen on the regular ticket
 * that the nav menu's Buy opens, with the stand-in's order rules: limit orders may work outside regular hours, market
 * orders not; the contract is not eligible for the overnight session.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMarketHoursTest {

    @Test
    public void marketHoursFollowTheChosenOrderType() throws Exception {
        Activity ticket = openTicket();
        OrderEntryDataHolder holder = holder(ticket);
        MarketHoursFilter filter = new MarketHoursFilter(holder);
        // the first order type of the rules (market) works in regular hours only
        assertEquals("MKT", holder.orderParam().orderType().code());
        assertTrue(filter.accept(MarketHours.REGULAR));
        assertFalse(filter.accept(MarketHours.EXTENDED));
        ((Spinner) ticket.findViewById(R.id.oe_order_type)).setSelection(1);
        assertTrue(TestSession.await(() -> "LMT".equals(holder.orderParam().orderType().code()), 5000));
        assertTrue(filter.accept(MarketHours.EXTENDED));
        assertFalse(filter.accept(MarketHours.OVERNIGHT));
    }

    /** Logs in to the stand-in (AAPL quoted 189.90/190.10) and opens the ticket of AAPL from the nav menu's Buy. */
    static Activity openTicket() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        Activity home = TestSession.loginToHome();
        Activity ticket = OrderTicketTest.openTicket(RuntimeEnvironment.getApplication(), TestSession.openFromNavMenu(home, R.id.nav_menu_buy));
        Spinner type = ticket.findViewById(R.id.oe_order_type);
        assertTrue(TestSession.await(() -> type.getAdapter() != null && holder(ticket).orderParam() != null, 10000));
        return ticket;
    }

    static OrderEntryDataHolder holder(Activity ticket) {
        for (Fragment f : ((FragmentActivity) ticket).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderEditFragment) {
                return ((OrderEditFragment) f).dataHolder();
            }
        }
        return null;
    }
}
