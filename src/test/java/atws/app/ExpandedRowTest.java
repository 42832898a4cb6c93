package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import atws.activity.quotes.BaseQuotesFragment;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.chart.ChartView;
import atws.shared.ui.table.ExpandedRowData;
import history.TimeSeriesData;
import standin.CcpStorageHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * The watchlist's expanded row: the page's only row is expanded; picking it subscribes the expanded row,
 * which gets the contract's record and paints its mini chart from the stand-in's time series, titled with the symbol;
 * the page shows the quote and the chart under the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandedRowTest {

    @Test
    public void pickedRowShowsTheContractsChart() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        cloud.addWatchlist(TestSession.USER, "1", "Tech", 0, "265598");
        TimeSeriesHandler ts = new TimeSeriesHandler(TestSession.marketWithAapl(server));
        ts.addTrade("265598", System.currentTimeMillis() - 30 * 60_000L, "185.50");
        server.register(TimeSeriesHandler.TYPE, ts);

        Activity quotes = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_quotes);
        BaseQuotesFragment<?> fragment = (BaseQuotesFragment<?>) ((FragmentActivity) quotes).getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestSession.await(() -> quotes.findViewById(R.id.quotes_list) != null, 10000));
        RecyclerView list = quotes.findViewById(R.id.quotes_list);
        assertTrue(TestSession.await(() -> QuotesPageTest.hasRow(list, "AAPL", "190.00"), 20000));
        list.getChildAt(0).performClick();

        ExpandedRowSubscription expanded = fragment.quotesSubscription().getViewAdapter();
        ExpandedRowData[] shown = new ExpandedRowData[1];
        assertTrue(TestSession.await(() -> (shown[0] = ExpandedRowSubscription.getRowData(expanded)) != null
                && shown[0].getChart() != null && shown[0].getChart().getController() != null, 20000));
        ExpandedRowData row = shown[0];
        assertEquals("265598", row.getContract().getKey());
        assertNull(row.getChart().getErrorText());
        TimeSeriesData series = ExpandedRowSubscription.getChartProcessor(expanded).series;
        assertEquals("AAPL", series.getTitle());
        // the trade half an hour ago, then the last price (a trade now)
        List<Double> closes = new ArrayList<>();
        for (TimeSeriesData.Bar bar : series.getBars()) {
            closes.add(bar.close);
        }
        assertEquals(List.of(185.5, 190.0), closes);

        // the page shows them in the expanded area under the row: the quote and the mini chart
        assertTrue(TestSession.await(() -> {
            QuotesPageTest.rows(list);
            TextView quote = list.getChildAt(0).findViewById(R.id.expanded_row_quote);
            return quote != null && ((View) quote.getParent()).getVisibility() == View.VISIBLE
                    && quote.getText().toString().equals("Bid 189.90  Ask 190.10  Last 190.00");
        }, 10000));
        ChartView chart = list.getChildAt(0).findViewById(R.id.expanded_row_chart);
        assertTrue(TestSession.await(() -> chart.getPaintData() != null && chart.getPaintData().getController() != null, 10000));
    }
}
