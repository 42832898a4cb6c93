/*
 * Seeds AAPL and a BHP contract whose market data carries an ineligibility reason, with
 * "contract_details_4" on. It opens the quotes screen first so a watchlist exists, then opens AAPL
 * from it, adds AAPL to the watchlist and checks the first stored watchlist. It taps Buy and
 * checks the ticket intent. After leaving AAPL it opens BHP, taps Sell and expects the
 * restricted-trading text to contain the reason.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.contract.select.ContractSelectedParcelable;
import app.userdata.WatchlistUtils;
import atws.activity.orders.OrderEditActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import control.Record;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, buttons panel: under the tabs, add to watchlist puts the contract in the first
 * watchlist (the one the quotes screen gave the new user), Buy opens the order ticket for it; a contract the server marks not tradable shows the reasons instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ButtonsPanelTest {

    @Test
    public void panelAddsToWatchlistAndOpensTicket() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        server.addContract("8314", "BHP", "STK", "ASX", "AUD", "BHP Group");
        MarketDataHandler md = new MarketDataHandler();
        md.addFieldSource(conid -> "8314".equals(conid)
                ? Collections.singletonMap(Record.INELIGIBILITY_REASONS, "No trading permission for ASX") : null);
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        // the quotes screen gives a new user a watchlist
        home.findViewById(R.id.nav_menu_quotes).performClick();
        Activity quotes = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> quotes.findViewById(R.id.quotes_list) != null, 10000));
        Activity details = open(quotes, "265598");
        details.findViewById(R.id.add_to_watchlist).performClick();
        // The stored entry's list is checked for the symbol "AAPL", not the conid 265598.
        assertTrue(WatchlistUtils.getPersistentStorage().getEntries().get(0).getConids().contains("AAPL"));

        details.findViewById(R.id.btn_buy).performClick();
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals('B', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
        // The ticket carries the contract as a parcelable whose conid must be AAPL's.
        assertEquals(265598, ContractSelectedParcelable.fromIntent(ticket).getContractId().getConId());
        // Finishing and going back returns to the quotes screen, so the second open starts from
        // there.
        details.finish();
        TestSession.back();

        Activity restricted = open(quotes, "8314");
        restricted.findViewById(R.id.btn_sell).performClick();
        // Idling the main looper runs the work the Sell click posted before the sheet is polled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(TestSession.await(() -> restricted.getWindow().getDecorView().getRootView() != null
                && shown(R.id.trading_restricted_reason, restricted).contains("No trading permission for ASX"), 5000));
    }

    /**
     * The parameter is named home, but the caller passes the quotes screen.
     */
    private static Activity open(Activity home, String conidEx) {
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, conidEx, null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // A visible Buy button marks the panel as ready, polled for up to 20000 ms.
        assertTrue(TestSession.await(() -> details.findViewById(R.id.btn_buy) != null
                && details.findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE, 20000));
        return details;
    }

    /** The text of the restricted sheet, shown in its own dialog window. */
    private static String shown(int id, Activity activity) {
        // Each fragment of the activity is searched in turn, and the first TextView with the id
        // wins.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            View v = f.getView() != null ? f.getView().findViewById(id) : null;
            // Falls back to the fragment's root view when it is itself the TextView with that id.
            if (v == null && f.getView() instanceof TextView && f.getView().getId() == id) {
                v = f.getView();
            }
            if (v instanceof TextView) {
                return ((TextView) v).getText().toString();
            }
        }
        // An empty string makes the caller's contains check fail, so its wait keeps polling until
        // the sheet appears.
        return "";
    }
}
