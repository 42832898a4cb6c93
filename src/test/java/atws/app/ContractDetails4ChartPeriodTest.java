package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import atws.shared.app.AppInstance;

import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartView;
import control.Record;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Chart settings sheet, its periods: the sheet lists the periods of the contract's chart options that the
 * server gives; picking one asks for the chart of that period, and the chart shows the bars of that period only.
 * Several picks in a row, and a time zone pick, each paint it (views on the UI thread; the app's worker lives on).
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartPeriodTest {

    @Test
    public void pickedPeriodShowsItsBars() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = ContractDetails4ChartTest.chartServer(server, "265598", "AAPL", "STK");
        md.addFieldSource(conid -> Collections.singletonMap(Record.CHART_CONFIG, "periods=1w,1m"));
        TimeSeriesHandler ts = new TimeSeriesHandler(md);
        long now = System.currentTimeMillis();
        ts.addTrade("265598", now - 20 * 86_400_000L, "180.25");
        ts.addTrade("265598", now - 2 * 86_400_000L, "185.75");
        server.register(TimeSeriesHandler.TYPE, ts);

        Activity details = ContractDetails4ChartTest.open("265598");
        ChartView chart = ContractDetails4ChartTest.awaitChart(details);
        // the default month: its first bar is the trade of 20 days ago
        assertTrue(TestSession.await(() -> "180.25".equals(firstBar(chart)), 10000));

        details.findViewById(R.id.chart_tz_banner_try).performClick();
        ChartSettingsDialog sheet = (ChartSettingsDialog) ShadowDialog.getLatestDialog();
        RecyclerView periods = sheet.findViewById(R.id.period_list);
        assertEquals(2, periods.getAdapter().getItemCount());
        pick(details, periods, 0);

        // the week: the trade of 20 days ago is out, the first bar is the trade of 2 days ago
        assertTrue(TestSession.await(() -> "185.75".equals(firstBar(chart)), 10000));

        // each later pick paints too, and so does a time zone pick, on the UI thread; the app's worker goes on
        pick(details, periods, 1);
        assertTrue(TestSession.await(() -> "180.25".equals(firstBar(chart)), 10000));
        pick(details, periods, 0);
        assertTrue(TestSession.await(() -> "185.75".equals(firstBar(chart)), 10000));
        Object painted = chart.getPaintData();
        ((ViewGroup) sheet.findViewById(R.id.time_zone_selector)).getChildAt(0).performClick();
        assertTrue(TestSession.await(() -> chart.getPaintData() != painted && "185.75".equals(firstBar(chart)), 10000));
        AtomicBoolean workerRan = new AtomicBoolean();
        AppInstance.post(() -> workerRan.set(true));
        assertTrue(TestSession.await(workerRan::get, 10000));
    }

    /** The screen is laid out (as after a frame on a device), then the period at the position is picked. */
    private static void pick(Activity details, RecyclerView periods, int position) {
        View decor = details.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        periods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        periods.layout(0, 0, 1080, 400);
        periods.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String firstBar(ChartView chart) {
        return chart.getPaintData() == null ? null : chart.getPaintData().getTouchInfo(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 10, 0), null);
    }
}
