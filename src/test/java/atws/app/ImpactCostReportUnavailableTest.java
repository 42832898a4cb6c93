package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.shared.activity.orders.OrderSizeSetter;
import standin.ContractDetailsHandler;
import standin.CostReportPdfService;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The Impact ticket's cost report when the server can't preview the order: the wait ends and the report is said
 * to be unavailable. (A class of its own: run after ImpactCostReportTest's case in one JVM, its login finds no login screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactCostReportUnavailableTest {

    @Test
    public void costReportThatCannotBePreviewedIsUnavailable() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        orders.setEuCostReport(TestSession.ACCOUNT);
        CostReportPdfService.start(server);
        Activity ticket = ImpactQuantityModeTest.loginToImpactAaplTicket();

        View button = ticket.findViewById(R.id.ibkrCostImpactButton);
        assertTrue(TestSession.await(() -> button.getVisibility() == View.VISIBLE, 10000));
        ((OrderSizeSetter) ticket).setOrderSize(1901);
        // without a quote the server can't preview an order of 1901 USD: the wait ends and the report is said to be unavailable
        md.setPrice("265598", null, null, null);
        button.performClick();
        String unavailable = ticket.getString(R.string.COST_REPORT_UNAVAILABLE);
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && OrderTicketTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(unavailable), 10000));
    }
}
