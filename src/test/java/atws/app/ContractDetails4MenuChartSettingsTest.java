package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.shared.chart.ChartSettingsDialog;

/**
 * Contract details 4 action menu: for a contract that trades (not halted), the quote tab shows its chart and
 * the menu offers Chart Settings, which opens the chart's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4MenuChartSettingsTest {

    @Test
    public void menuOffersChartSettingsForATradingContract() throws Exception {
        ContractDetails4ChartTest.chartServer(TestSession.server(), "265598", "AAPL", "STK");
        Activity details = ContractDetails4ChartTest.open("265598");
        TestSession.await(() -> ContractDetails4MenuTest.tags(details).contains("ChartSettings"), 20000);
        String tags = ContractDetails4MenuTest.tags(details);
        assertTrue(tags, tags.contains("ChartSettings"));
        ContractDetails4MenuTest.item(details, "ChartSettings").perform();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChartSettingsDialog);
    }
}
