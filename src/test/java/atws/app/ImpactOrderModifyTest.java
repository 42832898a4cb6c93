/*
 * Checks that a working order can be opened and modified from the Impact contract details. The
 * test server has AAPL quotes and an order handler, a limit order at 150 is placed, and its row in
 * the live orders list is tapped. The Impact edit ticket must then show size 10. Preview, a new
 * size of 12 and the slide must change that same order on the server, keeping its id, type and
 * limit. ATWS is restored in finally.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.orders.ImpactOrderEditActivity;
import atws.shared.activity.orders.OrderSizeSetter;
import control.AppType;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Open a working order: a tap on a live order of the Impact contract details opens it in the
 * Impact ticket, which shows the order's size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactOrderModifyTest {

    @Test
    public void liveOrderTapOpensTheOrder() throws Exception {
        StandInServer server = TestSession.server();
        OrderHandler orders = OrderHandler.register(server, TestSession.marketWithAapl(server), null);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity details = ImpactContractDetailsTest.pickAaplInSearch(server, "type_ahead");
            // The order is placed after the details screen is open, so the live orders list must
            // pick it up. Its size of 10 is read later from the ticket.
            LiveOrdersTest.order("265598", "LMT", "150");
            RecyclerView liveOrders = details.findViewById(R.id.live_orders_list);
            assertTrue(TestSession.await(() -> liveOrders.getAdapter() != null && liveOrders.getAdapter().getItemCount() == 1
                    && liveOrders.isShown(), 20000));
            // The list is measured at 1080 wide and at most 1920 high, then laid out by hand, so
            // that position 0 has a view holder to click.
            liveOrders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            liveOrders.layout(0, 0, 1080, 1920);
            liveOrders.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity ticket = TestSession.startNext(RuntimeEnvironment.getApplication());
            assertTrue(String.valueOf(ticket), ticket instanceof ImpactOrderEditActivity);
            TextView quantity = ticket.findViewById(R.id.impact_oe_quantity_row).findViewById(R.id.value);
            // The current text is the failure message, which shows what the ticket held if the
            // wait runs out.
            assertTrue(quantity.getText().toString(), TestSession.await(() -> "10".equals(quantity.getText().toString()), 10000));
            // Modify, a new size and the slide send it as a modification of the same order, still a limit order
            long id = orders.orders().get(0).id;
            ticket.findViewById(R.id.oe_preview_button).performClick();
            ((OrderSizeSetter) ticket).setOrderSize(12);
            ImpactQuantityModeTest.slideToSend(ticket);
            // A count of one together with quantity 12 shows that the existing order was modified.
            assertTrue(TestSession.await(() -> orders.orders().size() == 1 && orders.orders().get(0).quantity.intValue() == 12, 20000));
            assertEquals(id, orders.orders().get(0).id);
            assertEquals("LMT", orders.orders().get(0).type);
            // compareTo is used rather than equals, because BigDecimal equals also compares scale:
            // a limit of 150.00 would fail equals against 150 but gives 0 here.
            assertEquals(0, new BigDecimal("150").compareTo(orders.orders().get(0).limit));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
