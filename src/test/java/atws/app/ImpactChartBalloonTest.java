package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.impact.contractdetails3.ContractDetailsActivity3;
import atws.shared.chart.ChartView;
import atws.shared.sectype.ContractDetailsNavigator;
import control.AppController;
import control.AppType;
import control.Record;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * The Impact contract details chart's balloon: the v3 screen of a halted contract shows the contract's chart; a
 * touch on a bar shows that bar's open, close, high, low, change and volume in the balloon, and the touch's end hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
public class ImpactChartBalloonTest {

    @Test
    public void touchedBarShowsInTheBalloon() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        // trading in AAPL is halted (9520)
        md.addFieldSource(conid -> "265598".equals(conid) ? Map.of(9520, "1") : null);
        TimeSeriesHandler ts = new TimeSeriesHandler(md);
        long day = System.currentTimeMillis() - 20 * 86_400_000L;
        ts.addTrade("265598", day, "180.50", "100");
        ts.addTrade("265598", day + 1000, "182.25", "50");
        server.register(TimeSeriesHandler.TYPE, ts);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            // the screen shows the chart of a contract that it knows halted when it opens: opened again
            Activity first = ImpactContractDetailsTest.pickAaplInSearch(server, "type_ahead");
            Record record = AppController.getInstance().getRecord(first.getIntent().getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA));
            assertTrue(TestSession.await(() -> Boolean.FALSE.equals(record.getActiveFlag()), 20000));
            new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) first, "265598", null, null);
            Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
            assertTrue(String.valueOf(details), details instanceof ContractDetailsActivity3);
            ChartView chart = ContractDetails4ChartTest.awaitChart(details);
            View balloon = details.findViewById(R.id.balloon);
            assertTrue(TestSession.await(() -> chart.getPaintData().getController() != null && !balloon.isShown(), 20000));

            // a finger on the chart's first bar (the trades of 20 days ago), then lifted
            int[] at = new int[2];
            chart.getLocationInWindow(at);
            View window = details.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + chart.getHeight() / 2f, 0));
            assertTrue(TestSession.await(() -> balloon.isShown() && "150".equals(ImpactContractDetailsTest.text(details, R.id.volume)), 10000));
            assertEquals("180.50 182.25 182.25 180.50 +0.97%", ImpactContractDetailsTest.text(details, R.id.open) + " "
                    + ImpactContractDetailsTest.text(details, R.id.close) + " " + ImpactContractDetailsTest.text(details, R.id.high) + " "
                    + ImpactContractDetailsTest.text(details, R.id.low) + " " + ImpactContractDetailsTest.text(details, R.id.change_percent));
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, at[0] + 1, at[1] + chart.getHeight() / 2f, 0));
            assertTrue(TestSession.await(() -> !balloon.isShown(), 10000));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
