package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

import atws.impact.contractdetails3.ContractDetailsActivity3;
import atws.shared.sectype.ContractDetailsNavigator;
import cache.RecurringInvestmentCache;
import control.AppType;
import standin.MarketDataHandler;

/**
 * Impact contract details: the v3 screen of an option shows its greeks and its underlying's section (its own class: the
 * session stays logged in within a test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactUnderlyingSectionTest {

    /** An option's screen (opened from the launchpad's recent instruments) shows its underlying's section (the
     * underlying's symbol and last price, not the option's); a tap on it opens the underlying's screen. */
    @Test
    public void optionShowsUnderlyingSection() throws Exception {
        MarketDataHandler md = OptionChainTest.chainOfAapl();
        md.addFieldSource(conid -> "9001".equals(conid) ? Map.of(7185, "0.62", 7239, "0.03", 7315, "-0.05", 7327, "0.21") : null);
        RuntimeEnvironment.getApplication().getSharedPreferences(RecurringInvestmentCache.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(RecurringInvestmentCache.KEYS, "9001").commit();
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
            home.findViewById(R.id.nav_menu_trade_launchpad).performClick();
            assertTrue(TestSession.await(() -> launchpadRow(home) != null, 20000));
            launchpadRow(home).performClick();
            Activity details = TestSession.startNext(app);
            assertTrue(String.valueOf(details), details instanceof ContractDetailsActivity3);
            Fragment screen = ((FragmentActivity) details).getSupportFragmentManager().getFragments().get(0);
            assertTrue(TestSession.await(() -> screen.getChildFragmentManager().findFragmentByTag("underlying") != null, 20000));
            View section = screen.getChildFragmentManager().findFragmentByTag("underlying").getView();
            // the option's greeks section shows its greeks
            ViewGroup greeks = details.findViewById(R.id.greek_section);
            assertTrue(TestSession.await(() -> greeks.isShown() && "Delta: 0.62".equals(((TextView) greeks.getChildAt(0)).getText().toString()), 20000));
            // no tick: the launchpad had the option's record already, which the screen is handed as it stands
            assertTrue(text(section, R.id.symbol) + "|" + text(section, R.id.lastPrice), TestSession.await(
                    () -> "AAPL".equals(text(section, R.id.symbol)) && "193.00".equals(text(section, R.id.lastPrice)), 20000));
            // the option's ticks leave the underlying's price
            md.setPrice("9001", "7.30", "7.50", "7.40");
            assertFalse(TestSession.await(() -> !"193.00".equals(text(section, R.id.lastPrice)), 5000));

            section.performClick();
            Intent underlying = shadowOf(app).getNextStartedActivity();
            assertEquals(ContractDetailsActivity3.class.getName(), underlying.getComponent().getClassName());
            assertTrue(underlying.getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA).startsWith("265598"));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    private static View launchpadRow(FragmentActivity home) {
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("trade_launchpad");
        RecyclerView list = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.trade_launchpad_list);
        return list == null || list.getChildCount() != 1 ? null : list.getChildAt(0);
    }

    private static String text(View section, int id) {
        View view = section == null ? null : section.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
