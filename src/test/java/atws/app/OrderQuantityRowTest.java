/*
 * Opens the regular AAPL ticket through OrderTicketTest's helpers and takes the data holder of its
 * OrderEditFragment. It then drives the quantity container's step buttons and its label's picker,
 * reading the holder's quantity and the field text after each step. The picker is taken as the
 * latest dialog, and its number is typed through a recursive EditText search of its window.
 * Transmit finally sends the order, and the OrderHandler's recorded quantity is compared with 7.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.orders.OrderEditFragment;
import atws.shared.activity.orders.OrderEntryDataHolder;
import pickers.NumberPickerDialog;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The ticket's quantity row (QuantityOrderParamItem) steps the order's quantity from zero with "+" and "-",
 * its label opens the number picker whose OK takes the picked number, and the order is sent with that quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderQuantityRowTest {

    @Test
    public void theQuantityRowSetsTheOrdersQuantity() throws Exception {
        StandInServer server = TestSession.server();
        OrderHandler orders = OrderTicketTest.aaplOrders(server);
        Activity ticket = OrderTicketTest.loginToAaplTicket();
        OrderEntryDataHolder holder = null;
        for (Fragment f : ((FragmentActivity) ticket).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderEditFragment) {
                holder = ((OrderEditFragment) f).dataHolder();
            }
        }
        // The loop assigns holder, so it is not effectively final; this copy lets the method
        // reference and lambdas below capture it.
        OrderEntryDataHolder order = holder;
        // The step clicks only act on the holder's quantity once it is initialized, so this waits
        // up to 10000 ms for that.
        assertTrue(TestSession.await(order::isInitialized, 10000));
        // Runs the main looper's pending tasks so that UI work posted during initialization is
        // done before the rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        View row = ticket.findViewById(R.id.quantity_container);
        row.findViewById(R.id.quantity_step_up).performClick();
        row.findViewById(R.id.quantity_step_up).performClick();
        row.findViewById(R.id.quantity_step_down).performClick();
        // From zero, up, up and down give 0 + 1 + 1 - 1 = 1, which shows that each click steps by
        // one.
        assertEquals(1.0, order.quantity(), 1e-9);
        assertEquals("1", ((EditText) row.findViewById(R.id.quantity_value)).getText().toString());

        row.findViewById(R.id.quantity_label).performClick();
        // Idling lets the dialog that the label click posts appear before ShadowDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickerDialog picker = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        setPickerText(picker, "7");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the OK click posts, so the holder holds 7 before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7.0, order.quantity(), 1e-9);

        View transmit = ticket.findViewById(R.id.oe_transmit_button);
        assertTrue(TestSession.await(transmit::isEnabled, 10000));
        transmit.performClick();
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        // compareTo ignores scale, so a recorded 7 and a recorded 7.00 both pass.
        assertEquals(0, orders.orders().get(0).quantity.compareTo(new java.math.BigDecimal("7")));
    }

    /** Types into the picker's number field (its only EditText). */
    private static void setPickerText(NumberPickerDialog picker, String text) {
        EditText field = findEditText(picker.getWindow().getDecorView());
        field.setText(text);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
