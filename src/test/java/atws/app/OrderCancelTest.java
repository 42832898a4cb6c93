package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OrderHandler;
import standin.StandInServer;

/**
 * Cancel an order from the regular ticket: a limit order below the ask stays working at
 * the stand-in; a changed quantity modifies it there; the ticket's cancel button, confirmed, cancels it there,
 * and the ticket then hides its buttons and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelTest {

    @Test
    public void workingLimitOrderIsCancelled() throws Exception {
        StandInServer server = TestSession.server();
        OrderHandler orders = OrderTicketTest.aaplOrders(server);
        Activity ticket = OrderTicketTest.loginToAaplTicket();

        Spinner type = ticket.findViewById(R.id.oe_order_type);
        assertTrue(TestSession.await(() -> type.getAdapter() != null && type.getAdapter().getCount() == 2, 10000));
        type.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View limitRow = ticket.findViewById(R.id.oe_limit_price_row);
        assertTrue(TestSession.await(limitRow::isShown, 5000));
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("3");
        ((EditText) ticket.findViewById(R.id.oe_limit_price)).setText("180");
        View transmit = ticket.findViewById(R.id.oe_transmit_button);
        assertTrue(TestSession.await(transmit::isEnabled, 5000));
        transmit.performClick();
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && "Submitted".equals(orders.orders().get(0).status), 10000));
        assertEquals("LMT", orders.orders().get(0).type);

        View cancel = ticket.findViewById(R.id.oe_cancel_order_button);
        assertTrue(TestSession.await(cancel::isShown, 10000));
        // A changed quantity of the working order goes out as its modification (same id, still LMT 180)
        long id = orders.orders().get(0).id;
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("5");
        assertTrue(TestSession.await(transmit::isEnabled, 10000));
        transmit.performClick();
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && orders.orders().get(0).quantity.intValue() == 5, 10000));
        assertEquals(id, orders.orders().get(0).id);
        assertEquals("LMT", orders.orders().get(0).type);
        assertEquals(0, new java.math.BigDecimal("180").compareTo(orders.orders().get(0).limit));
        // with nothing changed since the send, Transmit is off
        assertTrue(TestSession.await(() -> !transmit.isEnabled(), 10000));
        cancel.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Cancel this order?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSession.await(() -> "Cancelled".equals(orders.orders().get(0).status), 10000));
        // the open ticket takes the cancel: it offers neither Preview, Transmit nor Cancel any more, and closes
        View preview = ticket.findViewById(R.id.oe_preview_button);
        assertTrue(TestSession.await(() -> !preview.isShown() && !transmit.isShown() && !cancel.isShown(), 10000));
        assertTrue(TestSession.await(ticket::isFinishing, 10000));
    }
}
