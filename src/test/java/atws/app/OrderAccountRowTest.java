/*
 * Drives the real AAPL ticket, built by OrderTicketTest's helpers, against a StandInServer whose
 * user gets a second account. It checks the row's entry count and that it starts on its first
 * entry, picks the second entry, and compares that with the account the server's OrderHandler
 * records after Transmit.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.Account;
import atws.shared.ui.component.AccountChoicerView;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The ticket's account row (AccountParamItem on SpinnerParamItem) starts at the user's account, lists the
 * user's accounts, and its pick is the account the order is sent for.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAccountRowTest {

    @Test
    public void theAccountRowsPickIsTheOrdersAccount() throws Exception {
        StandInServer server = TestSession.server();
        // A second account makes the row hold two entries; the test relies on it being listed at
        // position 1.
        server.user(TestSession.USER).accounts.add("U100009");
        OrderHandler orders = OrderTicketTest.aaplOrders(server);
        Activity ticket = OrderTicketTest.loginToAaplTicket();

        AccountChoicerView row = ticket.findViewById(R.id.account_param_row).findViewById(R.id.account_spinner);
        assertEquals(2, row.getCount());
        String first = ((Account) row.getItemAtPosition(0)).accountCode();
        // The initial pick may arrive later than the entries, so this polls up to 10000 ms for the
        // selected item's code to equal position 0's.
        assertTrue(TestSession.await(() -> first.equals(((Account) row.getItemAtPosition(row.getSelectedItemPosition())).accountCode()), 10000));
        row.setSelection(1);
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("5");
        View transmit = ticket.findViewById(R.id.oe_transmit_button);
        TestSession.await(transmit::isEnabled, 10000);
        transmit.performClick();
        // The server records the order asynchronously, so this waits for exactly one order before
        // its account is read.
        TestSession.await(() -> orders.orders().size() == 1, 10000);
        assertEquals("U100009", orders.orders().get(0).account);
    }
}
