package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * Chart settings from contract details 4 (13.1 from 08.6): the chart's banner of the exchange time zone setting
 * shows until the user acts on it; "Try it out" hides it for good and opens the chart settings sheet (dialog 40)
 * on the time zone page, where a choice asks for the chart again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ChartSettingsTest {

    @Test
    public void bannerOpensTheChartSettings() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("265598", "chart");
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        server.register(TimeSeriesHandler.TYPE, new TimeSeriesHandler(md));

        Activity details = open("265598");
        awaitChart(details);
        View banner = details.findViewById(R.id.chart_exchange_time_zone_banner);
        assertTrue(banner.isShown());
        details.findViewById(R.id.chart_tz_banner_try).performClick();
        TestSession.await(() -> false, 500);
        assertFalse(banner.isShown());
        assertTrue(UserPersistentStorage.getInstanceOrNull().isChartExchangeTimeZoneBannerDismissed());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChartSettingsDialog);
        ChartSettingsDialog sheet = (ChartSettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // choosing the local time zone on that page asks for the chart again (13.1)
        long asked = server.sessions().stream().mapToLong(s -> s.receivedTypes().stream().filter("TS"::equals).count()).sum();
        ((ViewGroup) sheet.findViewById(R.id.time_zone_selector)).getChildAt(0).performClick();
        assertTrue(TestSession.await(() -> server.sessions().stream()
                .mapToLong(s -> s.receivedTypes().stream().filter("TS"::equals).count()).sum() > asked, 10000));
        assertEquals(ChartTimeZoneType.LOCAL, ChartUtils.getChartTimeZoneType());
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
