package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import atws.shared.activity.orders.OrderSizeSetter;
import standin.ContractDetailsHandler;
import standin.CostReportPdfService;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * For an account that gets the EU costs report, the Impact ticket's rules offer it (the cost impact button);
 * a tap previews the order with its report, the cost report link's service turns the report into a PDF, which is
 * saved to the downloads and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactCostReportTest {

    @Test
    public void costReportOfTheOrderIsSavedAndOpened() throws Exception {
        // the device's public downloads folder sits in its external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        orders.setEuCostReport(TestSession.ACCOUNT);
        CostReportPdfService.start(server);
        Activity ticket = ImpactQuantityModeTest.loginToImpactAaplTicket();

        View button = ticket.findViewById(R.id.ibkrCostImpactButton);
        assertTrue(TestSession.await(() -> button.getVisibility() == View.VISIBLE, 10000));
        ((OrderSizeSetter) ticket).setOrderSize(1901);
        button.performClick();

        Intent[] open = new Intent[1];
        assertTrue(TestSession.await(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(open[0].getAction()), 20000));
        assertEquals("application/pdf", open[0].getType());
        // the viewer gets the file through the app's file provider, not as a bare file path
        assertEquals("content", open[0].getData().getScheme());
        assertTrue(open[0].getData().getLastPathSegment().startsWith("AAPL_cost_impact_"));
        String pdf;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open[0].getData())) {
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(pdf.startsWith("%PDF"));
        // 1901 USD at the ask of 190.10 is 10 shares
        assertTrue(pdf.contains("(contractName: AAPL)"));
        assertTrue(pdf.contains("(orderValueInTrdCcy: 1901.00)"));
        assertTrue(pdf.contains("(accountNumber: " + TestSession.ACCOUNT + ")"));
    }
}
