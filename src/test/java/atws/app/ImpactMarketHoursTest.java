package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.activity.orders.OrderSizeSetter;
import orders.AlgoConfigManager;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The Impact ticket's market hours row (MarketHoursParam with its MarketHoursEditor) shows for a contract that
 * the stand-in's rules make eligible for the overnight session; a tap picks the overnight session, and the order the
 * stand-in receives may work outside regular hours. The algo configs that the rules announce are cached.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactMarketHoursTest {

    @Test
    public void overnightChoiceGoesIntoTheOrder() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        orders.setOvernightEligible("265598");
        orders.setAlgos("265598", "TWAP");
        Activity ticket = ImpactQuantityModeTest.loginToImpactAaplTicket();
        // The rules report algos, so the ticket asks for the contract's algo configs, which the manager caches
        assertTrue(TestSession.await(() -> AlgoConfigManager.instance().cachedParams.toString().contains("TWAP"), 10000));

        View row = ticket.findViewById(R.id.impact_oe_market_hours_row);
        TextView value = row.findViewById(R.id.value);
        assertTrue(TestSession.await(() -> row.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Regular hours", value.getText().toString());
        value.performClick();
        assertEquals("Overnight", value.getText().toString());

        ((OrderSizeSetter) ticket).setOrderSize(1901);
        ImpactQuantityModeTest.slideToSend(ticket);
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        assertTrue(orders.orders().get(0).outsideRth);
    }
}
