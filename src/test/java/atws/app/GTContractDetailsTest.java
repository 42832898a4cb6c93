package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.AppType;
import control.Record;
import standin.StandInServer;

/**
 * GlobalTrader contract details: under the GlobalTrader theme the contract picked in the search opens the
 * GlobalTrader screen, which hides the Impact footer and shows the forecast disclosure the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class GTContractDetailsTest {

    @Test
    public void globalTraderScreenShowsDisclosure() throws Exception {
        StandInServer server = TestSession.server();
        TestSession.marketWithAapl(server).addFieldSource(conid -> "265598".equals(conid)
                ? Collections.singletonMap(Record.DISCLOSURE_INFO, "Forecast contracts settle at 1 or 0") : null);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity details = ImpactContractDetailsTest.pickAaplInSearch(server, "type_ahead,global");
            assertTrue(TestSession.await(() -> "Forecast contracts settle at 1 or 0".equals(ImpactContractDetailsTest.text(details, R.id.gt_forecast_trader_disclosure)), 20000));
            assertEquals(View.GONE, details.findViewById(R.id.footer_impact).getVisibility());
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
