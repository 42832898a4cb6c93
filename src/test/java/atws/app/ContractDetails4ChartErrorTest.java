package atws.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.chart.ChartView;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, chart section: a contract with no trade in the chart's period shows the server's error
 * instead of a chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartErrorTest {

    @Test
    public void noTradesShowTheServersError() throws Exception {
        StandInServer server = TestSession.server();
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(ContractDetails4ChartTest.chartServer(server, "495512", "ES", "FUT")));

        ChartView chart = ContractDetails4ChartTest.awaitChart(ContractDetails4ChartTest.open("495512"));
        assertEquals("No chart data for 495512", chart.getPaintData().getErrorText());
    }
}
