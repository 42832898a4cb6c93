/*
 * Drives the option chain screen end to end against the StandInServer. It adds a priced 200 call
 * on the nearest expiry to chainOfAapl's chain, logs in, stores the user's chain filters and opens
 * the screen for AAPL. Helpers read the screen's rows, which are tagged by strike, and its
 * spinners, so the test can wait for prices, switch expiry and then exchange, build a bull call
 * spread by tap and long tap, and check its estimated premium. Order must then start an order
 * ticket whose contract is the two-leg combo that the server returns.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.contract.select.ContractSelectedParcelable;
import atws.activity.combo.OptionChainActivity;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.options.OptionsUtils;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;
import quote.QuoteItem;
import standin.OptionChainHandler;
import standin.StandInServer;

/**
 * Option chain screen: OptionChainSubscriptionLogic drives OptionChainActivity from the stand-in's chain.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainScreenTest {

    /**
     * Reads one cell of a strike's row, found by its tag under oc12_rows; in the checks below
     * index 0 holds the call quote and index 2 the put quote. Returns null when no row has that
     * strike, which is how the test sees a strike leave the screen.
     */
    private static String side(Activity screen, String strike, int index) {
        View row = screen.findViewById(R.id.oc12_rows).findViewWithTag(strike);
        return row == null ? null : ((TextView) ((ViewGroup) row).getChildAt(index)).getText().toString();
    }

    /** The choices of the screen's spinner, space-separated. */
    static String choices(Activity screen, int id) {
        // Joins the adapter's items with single spaces, so expiries 20270115 and 20270618 read
        // "20270115 20270618"; a spinner with no adapter yields "".
        android.widget.Adapter adapter = ((android.widget.Spinner) screen.findViewById(id)).getAdapter();
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return String.join(" ", items);
    }

    private static void pick(Activity screen, int id, String choice) {
        android.widget.Spinner spinner = screen.findViewById(id);
        // The choice must be one of the adapter's items, since its position in the ArrayAdapter
        // becomes the selection.
        spinner.setSelection(((android.widget.ArrayAdapter<String>) spinner.getAdapter()).getPosition(choice));
    }

    /**
     * The registry's option entry opens the chain of the underlying: its expiries, the strikes of the nearest expiry
     * with the calls' and puts' prices and the underlying's quote; the user picks another expiry and then an exchange
     * (the chain of that exchange's options: its expiries, strikes and premiums), and the strikes request carries the user's chain filters; a tap buys the 185 call, a long tap sells the 195 call;
     * Order has the server complete the spread and opens its ticket.
     */
    @Test
    public void chainScreenPricesBullCallSpread() throws Exception {
        // The returned market data handler prices conid 9005 at 0.90 x 1.10 before the option
        // itself is added to the chain on the next line.
        OptionChainTest.chainOfAapl().setPrice("9005", "0.90", "1.10", "1.00");
        OptionChainHandler chain = OptionChainTest.chain;
        chain.addOption(StandInServer.instance(), "9005", "265598", "20270115", "C", 200, "100");
        StandInServer.instance().addContract("9004", "AAPL", "OPT", "CBOE", "USD", "AAPL 20270618 190 C");
        StandInServer.instance().addContract("9005", "AAPL", "OPT", "CBOE", "USD", "AAPL 20270115 200 C");
        Activity home = TestSession.loginToHome();
        // These filters must show up in the strikes request: STRIKES as field 6606 and
        // STANDARD_DEVIATION as 6607, as checked further down.
        UserPersistentStorage.getInstance().setTags(java.util.Map.of("STRIKES", "8", "STANDARD_DEVIATION", "2"));
        home.startActivity(NavigationHolder.getOptionsNavigation().createOptionComboIntent(home, OptionsUtils.ComboRequest.create(
                OptionsUtils.ComboWebAppStartupMode.REGULAR, new ContractId(265598, "AAPL"), "AAPL", SecurityType.STOCK, SecurityType.OPTIONS, true)));
        OptionChainActivity screen = (OptionChainActivity) TestSession.startNext(RuntimeEnvironment.getApplication());

        // Once the 195 call's quote appears, the nearest expiry's legs and prices have arrived, so
        // the following rows are read without waiting.
        assertTrue(TestSession.await(() -> "2.40 x 2.60".equals(side(screen, "195", 0)), 30000));
        assertEquals("20270115 20270618", choices(screen, R.id.oc12_expiries));
        // Some recorded request must name the nearest expiry in field 6603, leave 6604 empty and
        // carry both filters set above.
        assertTrue(chain.requests.stream().anyMatch(r -> "20270115".equals(r.get(6603)) && r.get(6604) == null
                && "8".equals(r.get(6606)) && "2".equals(r.get(6607))));
        assertEquals("7.10 x 7.30", side(screen, "185", 0));
        assertEquals("0.90 x 1.10", side(screen, "200", 0));
        // The 185 put exists but has no price, so its cell shows dashes; strike 195 has no put, so
        // that cell stays empty.
        assertEquals("- x -", side(screen, "185", 2));
        assertEquals("", side(screen, "195", 2));
        // The underlying line is the symbol, two spaces, then the stock's bid x ask set in
        // chainOfAapl.
        assertTrue(TestSession.await(() -> ((TextView) screen.findViewById(R.id.oc12_underlying)).getText().toString().equals("AAPL  192.90 x 193.10"), 30000));

        pick(screen, R.id.oc12_expiries, "20270618");
        // The June expiry has only the unpriced 190 call, so its row shows dashes and the 185 row
        // is gone.
        assertTrue(TestSession.await(() -> "- x -".equals(side(screen, "190", 0)) && side(screen, "185", 0) == null, 30000));
        assertEquals("CBOE NASDAQ", choices(screen, R.id.oc12_exchanges));
        // Picking NASDAQ reloads that exchange's chain: only the January expiry, the 195 call
        // priced again and no 200 row.
        pick(screen, R.id.oc12_exchanges, "NASDAQ");
        assertTrue(TestSession.await(() -> "20270115".equals(choices(screen, R.id.oc12_expiries)) && "2.40 x 2.60".equals(side(screen, "195", 0))
                && side(screen, "200", 0) == null, 30000));

        ((ViewGroup) screen.findViewById(R.id.oc12_rows).findViewWithTag("185")).getChildAt(0).performClick();
        ((ViewGroup) screen.findViewById(R.id.oc12_rows).findViewWithTag("195")).getChildAt(0).performLongClick();
        // The tap buys the 185 call at its ask and the long tap sells the 195 call at its bid:
        // 7.30 - 2.40 = 4.90.
        assertEquals(7.30 - 2.40, screen.logic().getSelectedLegsList().getEstimatedPremium(), 1e-9);
        assertTrue(((TextView) screen.findViewById(R.id.oc12_premium)).getText().toString().equals("Estimated premium: 4.90"));

        // Order: the server completes the two legs' combo (its conid, a BAG), whose order ticket opens.
        screen.findViewById(R.id.oc12_order).performClick();
        Application app = RuntimeEnvironment.getApplication();
        String ticketClass = NavigationHolder.getWebNavigation().getOrderEditActivityClass().getName();
        Intent[] ticket = new Intent[1];
        // Each poll drains the queued started intents and keeps the first aimed at the ticket
        // class; the one-slot array lets the lambda store the result.
        assertTrue(TestSession.await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && ticket[0] == null; next = shadowOf(app).getNextStartedActivity()) {
                ticket[0] = ticketClass.equals(next.getComponent().getClassName()) ? next : null;
            }
            return ticket[0] != null;
        }, 10000));
        // The ticket gets its contract through the "atws.contractdetails.data" extra as a
        // ContractSelectedParcelable.
        QuoteItem combo = ((ContractSelectedParcelable) ticket[0].getParcelableExtra("atws.contractdetails.data")).getQuoteItem();
        // The combo has conid 990001 and sec type BAG, and its strike field spells out the legs:
        // +1 of the 185 call and -1 of the 195 call on 20270115.
        assertEquals("990001 BAG +1 AAPL 20270115 185 C, -1 AAPL 20270115 195 C",
                combo.getContractId().getConId() + " " + combo.getSecType() + " " + combo.getStrike());
    }

}
