/*
 * Gives the contract's market data the RESTRICT_CHART field and checks that the chart section ends
 * with an empty chart holder and a hidden exchange time zone banner.
 */
package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.Record;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, chart section: when the contract's market data says the user may not see its chart
 * (record field RESTRICT_CHART), the section takes its chart down.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartRestrictedTest {

    @Test
    public void restrictedChartIsTakenDown() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = ContractDetails4ChartTest.chartServer(server, "265598", "AAPL", "STK");
        // The lambda ignores the conid, so every contract's data carries the restriction.
        md.addFieldSource(conid -> Collections.singletonMap(Record.RESTRICT_CHART, "1"));
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(md));

        Activity details = ContractDetails4ChartTest.open("265598");
        // The holder is checked for null first because it appears only after the section is laid
        // out; the wait then requires it to have no children.
        assertTrue(TestSession.await(() -> details.findViewById(R.id.chart_holder) != null
                && ((ViewGroup) details.findViewById(R.id.chart_holder)).getChildCount() == 0, 20000));
        assertFalse(details.findViewById(R.id.chart_exchange_time_zone_banner).isShown());
    }
}
