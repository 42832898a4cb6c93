/*
 * Gives the StandInServer's user a second account and opens the AAPL ticket. The chooser is taken
 * from the ticket's container, checked for two entries and set to the second. After a quantity of
 * 5 is entered and the order transmitted, the account the server's OrderHandler recorded must
 * equal the picked one.
 */
package atws.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.ui.component.AccountChoicerView;
import standin.OrderHandler;
import standin.StandInServer;

/** The order ticket's account chooser (AccountChooserHelper) lists the user's accounts; the pick is the order's account. */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketAccountTest {

    @Test
    public void theTicketsChooserPicksTheOrdersAccount() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).accounts.add("U100009");
        OrderHandler orders = OrderTicketTest.aaplOrders(server);
        Activity ticket = OrderTicketTest.loginToAaplTicket();

        // The chooser has no id of its own here, so it is reached as the container's first child.
        AccountChoicerView chooser = (AccountChoicerView) ((ViewGroup) ticket.findViewById(R.id.accountChooserContainer)).getChildAt(0);
        assertEquals(2, chooser.getCount());
        chooser.setSelection(1);
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("5");
        View transmit = ticket.findViewById(R.id.oe_transmit_button);
        // Transmit only enables after the entered quantity is taken, so this polls up to 10000 ms
        // before clicking.
        TestSession.await(transmit::isEnabled, 10000);
        transmit.performClick();
        TestSession.await(() -> orders.orders().size() == 1, 10000);
        assertEquals("U100009", orders.orders().get(0).account);
    }
}
