/*
 * Checks contract details opened from the portfolio, with the Impact application class set by
 * @Config. The test server gets AAPL's option chain, a value for option 9001, positions in that
 * option and in a combo of 9001 and 9002, and a cash balance. The portfolio then shows three rows:
 * option, combo and cash. The cash row must start nothing, and the option row must open
 * ContractDetailsActivity3 with greeks, underlying and option performance but no legs. After back,
 * the combo row must show its two legs.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.impact.contractdetails3.ContractDetailsActivity3;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * Impact contract details opened from the Impact portfolio: an option position's v3 screen shows the option's
 * sections (greeks, underlying, option performance), a combo position's its legs; the cash row opens none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class ImpactPortfolioDetailsTest {

    @Test
    public void optionAndComboPositionsShowTheirSections() throws Exception {
        MarketDataHandler md = OptionChainTest.chainOfAapl();
        // The field source gives field 7185 the value 0.62 for conid 9001 only and returns null
        // for any other conid. The greeks section must later read "Delta: 0.62".
        md.addFieldSource(conid -> "9001".equals(conid) ? Map.of(7185, "0.62") : null);
        StandInServer server = StandInServer.instance();
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        server.addContract("990001", "AAPL", "BAG", "SMART", "USD", "Bull call spread");
        // The combo spec lists each leg as conid/ratio. The signs 1 and -1 come back as the +1 and
        // -1 on the legs checked at the end.
        positions.setCombo("990001", "9001/1,9002/-1");
        // The option and the combo each get a position, so each has a portfolio row.
        positions.setPosition("9001", "2", "6.50");
        positions.setPosition("990001", "1", "4.00");
        PortfolioHandler.register(server, md, positions).setCash(TestSession.ACCOUNT, "2500");

        Activity portfolio = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_portfolio);
        RecyclerView rows = portfolio.findViewById(R.id.portfolio_rows);
        // the last row is the account's cash: its label and balance; a tap on it opens no details screen
        assertTrue(TestSession.await(() -> rows.getChildCount() == 3, 20000));
        ViewGroup cash = (ViewGroup) rows.getChildAt(2);
        TextView balance = (TextView) ((ViewGroup) cash.findViewById(R.id.portfolio_row_cells)).getChildAt(0);
        // The label and the first cell are joined with a space so that one assertion checks both:
        // "Cash", and the balance 2500 shown with two decimals.
        assertEquals("Cash 2500.00", ((TextView) cash.findViewById(R.id.cash_row_label)).getText() + " " + balance.getText());
        // Earlier starts are cleared so that the peek below sees only what the cash tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cash.performClick();
        // The condition is never true, so this waits half a second for the tap to start anything
        // before the peek.
        TestSession.await(() -> false, 500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        rows.getChildAt(0).performClick();
        Activity option = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(String.valueOf(option), option instanceof ContractDetailsActivity3);
        // The first fragment is the details screen. Its child fragment manager holds the sections,
        // which are looked up by tag.
        Fragment screen = ((FragmentActivity) option).getSupportFragmentManager().getFragments().get(0);
        ViewGroup greeks = option.findViewById(R.id.greek_section);
        assertTrue(TestSession.await(() -> greeks != null && greeks.isShown()
                && "Delta: 0.62".equals(((TextView) greeks.getChildAt(0)).getText().toString()), 20000));
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("underlying") != null
                && screen.getChildFragmentManager().findFragmentByTag("opt_perf") != null);
        // The option screen has no legs fragment; legs appear for the combo below.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("legs"));

        // Back returns to the portfolio. Its rows may be bound again, so at least two are awaited
        // before the combo row at index 1 is tapped.
        TestSession.back();
        assertTrue(TestSession.await(() -> rows.getChildCount() >= 2, 20000));
        rows.getChildAt(1).performClick();
        Activity combo = TestSession.startNext(RuntimeEnvironment.getApplication());
        ViewGroup legs = combo.findViewById(R.id.legs);
        assertTrue(TestSession.await(() -> legs != null && legs.isShown() && legs.getChildCount() == 2
                && "-1 AAPL 20270115 195 C".equals(((TextView) legs.getChildAt(1)).getText().toString()), 20000));
        // The first leg is checked after the wait, with its text as the failure message.
        assertTrue(((TextView) legs.getChildAt(0)).getText().toString(), "+1 AAPL 20270115 185 C".equals(((TextView) legs.getChildAt(0)).getText().toString()));
    }
}
