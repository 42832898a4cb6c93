package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.Account;
import control.AppController;
import standin.CurrencyHandler;
import standin.StandInServer;

/** Close cash positions: a change of the app's account reloads the screen's currencies for the new account. */
@RunWith(RobolectricTestRunner.class)
public class CloseCashPositionsAccountTest {

    /** Another account chosen while the screen shows: its currencies are loaded in place of the first one's. */
    @Test
    public void accountChangeLoadsTheOtherAccountsCurrencies() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).accounts.add("U100009");
        Activity screen = CloseCashPositionsTest.openCloseCurrencies(server, new CurrencyHandler().setBalance("U100009", "GBP", "200"));
        ListView list = screen.findViewById(R.id.close_currencies_list);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20000));

        AppController.getInstance().setAccount(new Account("U100009"), false);
        assertTrue(TestSession.await(() -> list.getAdapter().getCount() == 1, 20000));
        assertEquals("GBP 200.00", list.getAdapter().getItem(0));
        assertEquals("U100009", ((TextView) screen.findViewById(R.id.close_currencies_account)).getText().toString());
    }

}
