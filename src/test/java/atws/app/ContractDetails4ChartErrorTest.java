package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.chart.ChartView;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, chart section (08.6): a contract with no trade in the chart's period shows the server's error
 * instead of a chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartErrorTest {

    @Test
    public void noTradesShowTheServersError() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("495512", "ES", "FUT", "CME", "USD", "E-mini S&P 500");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("495512", "chart");
        server.register(MarketDataHandler.TYPE, md);
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(md));

        ChartView chart = awaitChart(open("495512"));
        assertEquals("No chart data for 495512:ES", chart.getPaintData().getErrorText());
    }

    private static Activity open(String conid) {
        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, conid, null, null);
        return TestSession.startNext(RuntimeEnvironment.getApplication());
    }

    private static ChartView awaitChart(Activity details) {
        ChartView[] chart = new ChartView[1];
        assertTrue(TestSession.await(() -> (chart[0] = find(details.getWindow().getDecorView())) != null
                && chart[0].getPaintData() != null, 20000));
        return chart[0];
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
