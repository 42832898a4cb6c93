/*
 * Opens a stock's contract details and checks the position section and the P&L computation sheet.
 * The expected values are derived from a position of 100 at 150.25 and a last price of 190.00. The
 * helpers walk the view tree: value reads the value text inside a row, sheetRoot finds the first
 * fragment that has a view, and texts/collect gather every non-empty TextView in tree order.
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
 * Contract details: the contract a quote row opens (ContractDetailsNavigator, as
 * QuotesSubscription.showRecordAction does) shows the account's position computed by the stand-in
 * from its position and last price; a tap on the unrealized P&L opens the P&L computation sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailsPositionTest {

    @Test
    public void positionSectionAndPnlSheet() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "pnl_computation";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        // The three prices are bid, ask and last; the 190.00 last is the price the position values
        // are computed from.
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        // Worked values: market value 100 × 190.00 = 19000.00, cost basis 100 × 150.25 = 15025.00,
        // unrealized P&L 19000.00 − 15025.00 = 3975.00.
        ContractDetailsHandler.register(server, md).setPosition("265598", "100", "150.25");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", "STK", null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(details instanceof ContractDetailsActivity2);
        // The rows after this are read once, without polling, so this wait stands in for the whole
        // section being filled.
        assertTrue(TestSession.await(() -> "19000.00".equals(value(details, R.id.mkt_val)), 20000));
        // The title and the position label begin with a left-to-right mark (U+200E), so the
        // expected strings include it.
        assertEquals("\u200EAAPL", ((TextView) details.findViewById(R.id.contract_title)).getText().toString());
        assertEquals("Long \u200E100", ((TextView) details.findViewById(R.id.position_label)).getText().toString());
        assertEquals("150.25", value(details, R.id.avg_px));
        assertEquals("15025.00", value(details, R.id.cst_bas));
        assertEquals("3975.00", value(details, R.id.unrl_pnl));

        details.findViewById(R.id.unrl_pnl).performClick();
        assertTrue(TestSession.await(() -> texts(sheetRoot(details)).contains("Unrealized P&L"), 20000));
        List<String> sheet = texts(sheetRoot(details));
        assertTrue(sheet.toString(), sheet.contains("3975.00") && sheet.contains("190.00") && sheet.contains("Market Value"));
    }

    private static String value(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.value)).getText().toString();
    }

    /**
     * Returns the view of the first fragment that has one, or null; texts turns null into an empty
     * list, so the await keeps polling until the sheet is attached.
     */
    private static View sheetRoot(Activity a) {
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view != null) {
            collect(view, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A TextView with text is added and not descended into; an empty TextView adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            // A RecyclerView adds its children only during layout, so it is measured at 1080 wide
            // and up to 1920 tall, then laid out, before its children are read; otherwise the
            // sheet's rows would be missed.
            if (g instanceof androidx.recyclerview.widget.RecyclerView) {
                g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                g.layout(0, 0, 1080, g.getMeasuredHeight());
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
