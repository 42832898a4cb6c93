package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartUtils;
import atws.shared.persistent.UserPersistentStorage;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Chart settings from contract details 4: the chart's banner of the exchange time zone setting
 * shows until the user acts on it; "Try it out" hides it for good and opens the chart settings sheet (dialog 40)
 * on the time zone page, where a choice asks for the chart again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartSettingsTest {

    @Test
    public void bannerOpensTheChartSettings() throws Exception {
        StandInServer server = TestSession.server();
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(ContractDetails4ChartTest.chartServer(server, "265598", "AAPL", "STK")));

        Activity details = ContractDetails4ChartTest.open("265598");
        ContractDetails4ChartTest.awaitChart(details);
        View banner = details.findViewById(R.id.chart_exchange_time_zone_banner);
        assertTrue(banner.isShown());
        details.findViewById(R.id.chart_tz_banner_try).performClick();
        TestSession.await(() -> false, 500);
        assertFalse(banner.isShown());
        assertTrue(UserPersistentStorage.getInstanceOrNull().isChartExchangeTimeZoneBannerDismissed());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChartSettingsDialog);
        ChartSettingsDialog sheet = (ChartSettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // choosing the local time zone on that page asks for the chart again
        long asked = ContractDetails4ChartTest.timeSeriesAsked(server);
        ((ViewGroup) sheet.findViewById(R.id.time_zone_selector)).getChildAt(0).performClick();
        assertTrue(TestSession.await(() -> ContractDetails4ChartTest.timeSeriesAsked(server) > asked, 10000));
        assertEquals(ChartTimeZoneType.LOCAL, ChartUtils.getChartTimeZoneType());
    }
}
