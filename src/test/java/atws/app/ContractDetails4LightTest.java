package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartView;
import atws.shared.sectype.ContractDetailsNavigator;
import mktdata.RequestConstants;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Contract details 4, light screen: a contract details screen whose extras name a light screen ("cd4_light_key")
 * shows that screen's sections one under the other, without tabs: QUOTE's chart with the stand-in's bars and its ASX
 * data; the sections' dialogs (the chart settings). The screen is opened the way the navigator opens contract details,
 * with the light key added.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4LightTest {

    @Test
    public void lightScreenShowsItsSectionsWithoutTabs() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = ContractDetails4ChartTest.chartServer(server, "8314", "BHP", "STK");
        md.addFieldSource(conid -> "8314".equals(conid)
                ? Collections.singletonMap(RequestConstants.ASX_DATA, "{\"issuer\":\"BHP Group Ltd\"}") : null);
        TimeSeriesHandler ts = new TimeSeriesHandler(md);
        ts.addTrade("8314", System.currentTimeMillis() - 5 * 86_400_000L, "41.50");
        server.register(TimeSeriesHandler.TYPE, ts);

        Activity home = TestSession.loginToHome();
        home.startActivity(new Intent(home, ContractDetailsActivity4.class)
                .putExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA, "8314").putExtra("cd4_light_key", "QUOTE"));
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());

        ChartView chart = ContractDetails4ChartTest.awaitChart(details);
        assertNotNull(chart.getPaintData().getController());
        // the ASX section is shown although the server allows only the chart: a light screen shows all its sections
        assertTrue(TestSession.await(() -> ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView())
                .contains("BHP Group Ltd"), 20000));
        assertNull(details.findViewById(R.id.cd4_tabs));
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.sections_container)).getChildCount());

        // the chart's dialogs come from the light screen's sections too: "Try it out" opens the chart settings
        details.findViewById(R.id.chart_tz_banner_try).performClick();
        TestSession.await(() -> false, 500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChartSettingsDialog);
    }
}
