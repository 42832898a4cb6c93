package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.contractdetails3.ContractDetailsActivity3;
import atws.impact.orders.ImpactOrderEditActivity;
import atws.impact.search.ImpactQueryContractActivity;
import control.AppType;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Impact contract details: in the Impact app a contract picked in the search opens the v3 screen, whose top
 * panel shows the stand-in's contract (symbol, company), whose day band its last price, with no option sections, whose market data section shows its dividend (the history
 * opens the dividends screen), whose live orders section lists the account's working order and whose trading buttons'
 * Buy opens the Impact order ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactContractDetailsTest {

    @Test
    public void searchPickShowsTopPanelAndBuyOpensTicket() throws Exception {
        StandInServer server = TestSession.server();
        // AAPL's dividend amount and yield (7196, 7198)
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.addFieldSource(conid -> "265598".equals(conid) ? Map.of(7196, "0.96", 7198, "0.51%", 7240, "191.00", 7261, "188.00") : null);
        OrderHandler orders = OrderHandler.register(server, md, null);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity details = pickAaplInSearch(server, "type_ahead,dividend_history");
            // the top panel shows the contract's symbol and the company the server gives for it
            assertTrue(text(details, R.id.SYMBOL) + "|" + text(details, R.id.PRICE), TestSession.await(
                    () -> "AAPL".equals(text(details, R.id.SYMBOL)) && "APPLE INC".equals(text(details, R.id.PRICE)), 20000));
            assertTrue(details.findViewById(R.id.SYMBOL).isShown() && details.findViewById(R.id.PRICE).isShown());
            // the market data section's day band shows the last price between the day's low and high; no option sections
            View today = details.findViewById(R.id.highLow_today);
            assertTrue(TestSession.await(() -> today.isShown() && String.valueOf(today.getContentDescription()).contains("Last 190.00"), 10000));
            Fragment screen = ((FragmentActivity) details).getSupportFragmentManager().getFragments().get(0);
            for (String section : new String[] {"greeks", "legs", "opt_perf"}) {
                assertNull(section, screen.getChildFragmentManager().findFragmentByTag(section));
            }

            View buy = details.findViewById(R.id.btn_buy);
            assertTrue(TestSession.await(() -> buy.getVisibility() == View.VISIBLE, 10000));
            while (shadowOf(app).getNextStartedActivity() != null) {
                // only the screens started by the tap count
            }
            buy.performClick();
            Intent ticket = shadowOf(app).getNextStartedActivity();
            assertEquals(ImpactOrderEditActivity.class.getName(), ticket.getComponent().getClassName());
            assertEquals('B', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));

            // the live orders section shows the account's working AAPL order
            LiveOrdersTest.order("265598", "LMT", "150");
            assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
            RecyclerView liveOrders = details.findViewById(R.id.live_orders_list);
            assertTrue(TestSession.await(() -> liveOrders.getAdapter() != null && liveOrders.getAdapter().getItemCount() == 1
                    && liveOrders.isShown(), 20000));

            // the market data section shows the dividend, and its history opens the contract's dividends screen
            assertTrue(TestSession.await(() -> "0.96 / 0.51%".equals(text(details, R.id.div_yield)), 10000));
            details.findViewById(R.id.dividend_history).performClick();
            Activity dividends = TestSession.startNext(app);
            assertEquals("0.51%", text(dividends, R.id.div_yield));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /** Logged in with the features, the search from the nav menu picks AAPL: the contract's screen, shown. */
    static Activity pickAaplInSearch(StandInServer server, String features) {
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = features;
        Activity home = TestSession.loginToHome();
        ImpactQueryContractActivity search = (ImpactQueryContractActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        ((EditText) search.findViewById(R.id.EditTextContractSelect)).setText("aapl");
        RecyclerView list = search.findViewById(R.id.type_ahead_result_list);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestSession.await(search::isFinishing, 10000));
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(String.valueOf(details), details instanceof ContractDetailsActivity3);
        return details;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
