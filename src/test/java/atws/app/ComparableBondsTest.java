/*
 * Seeds three bonds with search, prices and sizes, where only 9002 has sizes and only 9001 has
 * bond terms, then opens a buy ticket for 9001. The ticket must show 9001's coupon, maturity and
 * rating, and list the other two bonds as comparables, 9002 first. Each row shows the last price
 * and, for a buy, the ask with its size. Tapping a row starts contract details carrying that
 * bond's conid.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.sectype.ContractId;
import quote.QuoteItem;
import standin.BondDataHandler;
import standin.ContractDetailsHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Bond extras: a bond's order ticket describes the bond (its terms from the stand-in) and lists the comparable bonds that its rules name (the
 * stand-in's other bonds), with their last price and the quote of the order's side; a tap opens the
 * bond's contract details.
 */
@RunWith(RobolectricTestRunner.class)
public class ComparableBondsTest {

    @Test
    public void bondTicketListsComparableBonds() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.addContract("9001", "UST", "BOND", "SMART", "USD", "US T 4 1/4 11/15/34");
        server.addContract("9002", "USB", "BOND", "SMART", "USD", "US T 4 11/15/33");
        server.addContract("9003", "UXB", "BOND", "SMART", "USD", "US T 3 1/2 02/15/33");
        MarketDataHandler md = new MarketDataHandler();
        // The second value shows as the ask and the third as the last price in the assertions
        // below, e.g. 9002's "99.75" and "99.60".
        md.setPrice("9001", "98.00", "98.25", "98.10");
        md.setPrice("9002", "99.50", "99.75", "99.60");
        // Only 9002 gets sizes; "15" shows as its ask size, so 9003, having none, shows "No asks".
        md.setSizes("9002", "20", "15");
        md.setPrice("9003", "97.10", "97.30", "97.20");
        server.register(MarketDataHandler.TYPE, md);
        // Terms for 9001 only: coupon "4.25" and date "20341115" render as "Coupon 4.250% Maturity
        // 11/15/2034", with the rating on a second line.
        BondDataHandler.register(md).setBond("9001", "4.25", "20341115", "AA+");
        OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();

        // Buy on the bond opens its ticket (the intent contract details and positions build)
        home.startActivity(BaseOrderEditFragment.getStartIntent(home, null, null, new ContractSelectedParcelable(
                new QuoteItem.Builder(new ContractId("9001")).secType("BOND").symbol("UST").build()), 'B', null, null, null));
        // Launches the ticket intent just started from the home page.
        Activity ticket = TestSession.startNext(app);

        TextView description = ticket.findViewById(R.id.oe_bond_description);
        // The description fills after the bond data arrives, so it is polled before its exact text
        // is compared.
        assertTrue(TestSession.await(() -> description.getText().length() > 0, 10000));
        assertEquals("Coupon 4.250% Maturity 11/15/2034\nRating AA+", description.getText().toString());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.oe_bond_description_container).getVisibility());

        LinearLayout list = ticket.findViewById(R.id.comparable_bonds_holder);
        // Two rows: the other two bonds, without 9001 itself.
        assertTrue(TestSession.await(() -> list.getChildCount() == 2, 10000));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.oe_comparable_bonds).getVisibility());
        View usb = list.getChildAt(0);
        assertEquals("USB", text(usb, R.id.title));
        assertEquals("US T 4 11/15/33", text(usb, R.id.description));
        // The trailing space is part of the rendered text.
        assertEquals("Last: 99.60 ", text(usb, R.id.last));
        // a buy shows the ask with its size; without a size there is no quote
        assertEquals("Ask: 15@99.75", text(usb, R.id.bid_ask));
        // The second row is 9003, which has prices but no sizes.
        assertEquals("No asks", text(list.getChildAt(1), R.id.bid_ask));

        usb.performClick();
        // This takes the intent off the queue; it is not launched, only its extra is read.
        Intent details = shadowOf(app).getNextStartedActivity();
        ContractSelectedParcelable contract = details.getParcelableExtra("atws.contractdetails.data");
        // 9002 is the bond of the first row that was tapped.
        assertEquals(9002, contract.getContractId().conId);
    }

    /**
     * Reads a row child's text by id; a non-TextView child would throw ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
