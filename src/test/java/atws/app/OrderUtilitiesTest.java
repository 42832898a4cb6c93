package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.activity.orders.CostReportService;
import atws.shared.activity.orders.OrderEntryDataHolder;
import orders.OrderRulesResponse;

/**
 * The order utilities (CostReportService, called as OrderUtils) check and round quantities and parse prices
 * with the order rules that the stand-in gave the regular ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderUtilitiesTest {

    @Test
    public void quantityChecksUseTheContractsRules() throws Exception {
        OrderEntryDataHolder holder = OrderMarketHoursTest.holder(OrderMarketHoursTest.openTicket());
        OrderRulesResponse rules = holder.orderRules();
        // whole shares (size increment 1)
        assertNull(CostReportService.getOrderErrorMessage(5.0, "AAPL", holder.getAccount(), holder.orderParam(), rules, false, null, null, false));
        assertEquals("The quantity 2.5 is not a multiple of the size increment 1.",
                CostReportService.getOrderErrorMessage(2.5, "AAPL", holder.getAccount(), holder.orderParam(), rules, false, null, null, false));
        assertEquals("Invalid quantity.",
                CostReportService.getOrderErrorMessage(null, "AAPL", holder.getAccount(), holder.orderParam(), rules, false, null, null, false));
        // an amount of 1000 at 150 buys 6.67 shares, rounded to whole shares: 7; sold, 6
        assertEquals(7.0, CostReportService.roundQuantity(rules, 150.0, true, 1000), 0);
        assertEquals(6.0, CostReportService.calculateQuantity(rules, 150.0, true, false, 1000), 0);
        // prices parse with the rules' price digits; quantities round to a 0.25 increment down or up
        assertEquals(190.1, CostReportService.parsePriceValue("190.10", rules), 1e-9);
        assertEquals(7.25, CostReportService.roundToIncrement(7.3, 0.25, true), 1e-9);
        assertEquals(7.5, CostReportService.roundToIncrement(7.3, 0.25, false), 1e-9);
    }
}
