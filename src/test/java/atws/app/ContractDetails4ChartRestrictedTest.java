package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.sectype.ContractDetailsNavigator;
import control.Record;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, chart section (08.6): when the contract's market data says the user may not see its chart
 * (record field RESTRICT_CHART), the section takes its chart down.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartRestrictedTest {

    @Test
    public void restrictedChartIsTakenDown() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("265598", "chart");
        md.setPrice("265598", "189.90", "190.10", "190.00");
        md.addFieldSource(conid -> Collections.singletonMap(Record.RESTRICT_CHART, "1"));
        server.register(MarketDataHandler.TYPE, md);
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(md));

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.chart_holder) != null
                && ((ViewGroup) details.findViewById(R.id.chart_holder)).getChildCount() == 0, 20000));
        assertTrue(!details.findViewById(R.id.chart_exchange_time_zone_banner).isShown());
    }
}
