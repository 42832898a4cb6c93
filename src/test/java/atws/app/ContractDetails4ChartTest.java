package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.chart.FullScreenChartActivity;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartView;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, chart section: where the server allows it ("chart"), the quote tab shows the contract's
 * chart, the bars the stand-in computes from the contract's trades in the chart's period; a tap opens the full-screen
 * chart. Each case runs in a test class of its own (one login per test process).
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartTest {

    @Test
    public void chartShowsTheTradesAndOpensFullScreen() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = chartServer(server, "265598", "AAPL", "STK");
        TimeSeriesHandler ts = new TimeSeriesHandler(md);
        long now = System.currentTimeMillis();
        ts.addTrade("265598", now - 20 * 86_400_000L, "180.50");
        ts.addTrade("265598", now - 20 * 86_400_000L + 1000, "182.25");
        ts.addTrade("265598", now - 40 * 86_400_000L, "999");
        server.register(TimeSeriesHandler.TYPE, ts);

        Activity details = open("265598");
        ChartView chart = awaitChart(details);
        ChartPaintData data = chart.getPaintData();
        assertNotNull(data.getController());
        // the default period is a month: the trade 40 days ago is out; the first bar closes at the later trade of
        // that day, the last bar is the last price
        assertEquals("182.25", data.getTouchInfo(touch(0), null));
        assertEquals("190.0", data.getTouchInfo(touch(chart.getWidth()), null));

        // a tap on the chart (no trader line there)
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            details.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, action, at[0] + 10, at[1] + 10, 0));
        }
        assertTrue(TestSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Activity full = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(full instanceof FullScreenChartActivity);
        assertEquals("AAPL", ((TextView) full.findViewById(R.id.full_screen_chart_title)).getText().toString());
        // the full-screen chart paints the contract's time series too
        assertNotNull(awaitChart(full).getPaintData().getController());
    }

    /** The user sees contract details 4; the contract's chart section is allowed and it has a price. */
    static MarketDataHandler chartServer(StandInServer server, String conid, String symbol, String secType) throws Exception {
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract(conid, symbol, secType, "NASDAQ", "USD", symbol + " contract");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections(conid, "chart");
        if ("STK".equals(secType)) {
            md.setPrice(conid, "189.90", "190.10", "190.00");
        }
        server.register(MarketDataHandler.TYPE, md);
        return md;
    }

    static long timeSeriesAsked(StandInServer server) {
        return server.sessions().stream().mapToLong(s -> s.receivedTypes().stream().filter("TS"::equals).count()).sum();
    }

    static Activity open(String conid) {
        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, conid, null, null);
        return TestSession.startNext(RuntimeEnvironment.getApplication());
    }

    static ChartView awaitChart(Activity details) {
        ChartView[] chart = new ChartView[1];
        assertTrue(TestSession.await(() -> (chart[0] = find(details.getWindow().getDecorView())) != null
                && chart[0].getPaintData() != null, 20000));
        return chart[0];
    }

    private static MotionEvent touch(float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10, 0);
    }

    private static ChartView find(View view) {
        if (view instanceof ChartView) {
            return (ChartView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChartView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
