/*
 * Opens three contracts in turn and reads the visible text of their contract-details sections. A
 * NASDAQ stock shows its market data section collapsed, then expanded by a header tap. An ASX
 * stock shows its ASX data fields, and a two-leg combo shows its legs and, after expansion, its
 * margins. texts/collect list every visible non-empty TextView depth-first, so the assertions rely
 * on layout order, such as a label sitting just before its value.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details v2 sections: the market data section of a stock opened from a quote row
 * shows the day's change in its header and, expanded by a tap, the day's fields computed by the
 * stand-in from the day it was given and the last price; the ASX data section shows only for a
 * contract with ASX data, a row per field; a combo's legs section lists the legs the stand-in
 * describes from the combo it was given, and its margin section, expanded, the margin given.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailsSectionsTest {

    @Test
    public void marketDataSection() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        server.addContract("4036", "BHP", "STK", "ASX", "AUD", "BHP Group");
        md.setPrice("4036", "44.10", "44.12", "44.11");
        ContractDetailsHandler cd = ContractDetailsHandler.register(server, md);
        // Worked day values: Change 2.00 is last 190.00 − 188.00, and Change % is 2.00 / 188.00 ≈
        // 1.06%. High is expected as 190.00, the last price, not the 189.50 passed here; Low stays
        // 186.20.
        cd.setDay("265598", "187.00", "189.50", "186.20", "188.00", "1234567");
        cd.setAsxData("4036", java.util.Map.of("issuer", "BHP Group Ltd"));
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "Microsoft");
        server.addContract("28812380", "AAPL-MSFT", "BAG", "SMART", "USD", "Combo");
        // Each leg is conid/ratio, so the combo holds +1 of 265598 and −1 of 272093, expected as
        // Buy 1 and Sell 1.
        cd.setCombo("28812380", "265598/1,272093/-1");
        cd.setMargin("28812380", "1500", "2500", "1200", "2000");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", "STK", null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(details instanceof ContractDetailsActivity2);
        ViewGroup sections = details.findViewById(R.id.cd_sections);
        assertTrue(texts(sections).toString(), TestSession.await(() -> texts(sections).contains("2.00"), 20000));
        // collect skips hidden views, so before expansion only the header's title and its change
        // are listed.
        assertEquals("[Market Data, Change, 2.00]", texts(sections).toString());

        sections.findViewById(R.id.sectionHeader).performClick();
        List<String> expanded = texts(sections);
        assertTrue(expanded.toString(), expanded.containsAll(List.of("Change %", "1.06%", "High", "190.00", "Low", "186.20", "Volume", "1234567")));

        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) details, "4036", "STK", null);
        Activity asxDetails = TestSession.startNext(RuntimeEnvironment.getApplication());
        ViewGroup asxSections = asxDetails.findViewById(R.id.cd_sections);
        assertTrue(texts(asxSections).toString(), TestSession.await(() -> texts(asxSections).contains("BHP Group Ltd"), 20000));
        List<String> asx = texts(asxSections);
        // collect lists each label before its value, so the entry just before the issuer value
        // must be its label.
        assertEquals("Issuer", asx.get(asx.indexOf("BHP Group Ltd") - 1));
        assertTrue(asx.toString(), asx.containsAll(List.of("Financial Instrument Description", "Multiplier", "Settlement")));

        // The key carries the same leg list after the conid, separated by ";;;".
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) asxDetails, "28812380;;;265598/1,272093/-1", null, null);
        Activity combo = TestSession.startNext(RuntimeEnvironment.getApplication());
        ViewGroup legs = combo.findViewById(R.id.legs_details_description);
        assertTrue(texts(legs).toString(), TestSession.await(() -> texts(legs).contains("MSFT"), 20000));
        assertEquals("[Buy, 1, AAPL, Sell, 1, MSFT]", texts(legs).toString());
        // The expected sum of 2 equals 1 + |−1| for the two leg ratios.
        assertEquals("2", ((TextView) combo.findViewById(R.id.legs_sum)).getText().toString());

        // The margin section is taken by position, as the third child of cd_sections; a change in
        // section order would point this at another section.
        View margin = ((ViewGroup) combo.findViewById(R.id.cd_sections)).getChildAt(2);
        margin.findViewById(R.id.sectionHeader).performClick();
        List<String> margins = texts(margin);
        // Of the four margins set above, the second (2500) is expected as Initial Margin and the
        // third (1200) as Maintenance Margin Long, each shown with two decimals.
        assertEquals("2500.00", margins.get(margins.indexOf("Initial Margin") + 1));
        assertEquals("1200.00", margins.get(margins.indexOf("Maintenance Margin Long") + 1));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Returns on anything not VISIBLE, which keeps collapsed section bodies and their children
        // out of the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
