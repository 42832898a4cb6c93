package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment;
import control.AppType;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/** Swap of a held stock from its Impact contract screen into the stock picked in the search: the stand-in sells it and buys the target. */
@RunWith(RobolectricTestRunner.class)
public class SwapStockTest {

    @Test
    public void heldStockIsSwappedFromContractDetails() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        // Holds 10 of conid 265598, which is AAPL; this is the quantity the sheet must preload.
        orders.setPosition("265598", "10", "180");
        // AppType is static, app-wide state; the finally block restores ATWS even when an
        // assertion fails, so later tests start as ATWS.
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            FragmentActivity details = (FragmentActivity) ImpactContractDetailsTest.pickAaplInSearch(server, "type_ahead,swap");
            View swap = details.findViewById(R.id.btn_swap);
            // Polls up to 20 seconds until the Swap button is both visible and enabled before
            // clicking it.
            assertTrue(TestSession.await(() -> swap.getVisibility() == View.VISIBLE && swap.isEnabled(), 20000));
            swap.performClick();
            // The sheet's quantity starts at the whole position, 10.
            assertTrue(TestSession.await(() -> "10".equals(SwapTest.text(details, R.id.swap_quantity)), 10000));
            SwapTest.pickTarget(details, "msft");
            assertTrue(TestSession.await(() -> SwapTest.text(details, R.id.swap_secondary).startsWith("MSFT"), 10000));
            SwapTest.click(details, R.id.swap_preview);
            assertTrue(TestSession.await(() -> details.getSupportFragmentManager().findFragmentByTag(OrderPreviewBottomSheetDialogFragment.TAG) != null, 10000));
            View send = details.getSupportFragmentManager().findFragmentByTag(OrderPreviewBottomSheetDialogFragment.TAG).getView().findViewById(R.id.order_preview_send);
            // The send button is clicked only once it is enabled; the test polls up to 10 seconds.
            assertTrue(TestSession.await(send::isEnabled, 10000));
            send.performClick();
            // 10 AAPL sold at the bid (189.90), MSFT bought at the ask (400.10) for the 1899.00
            assertTrue(TestSession.await(() -> orders.position("272093").compareTo(new java.math.BigDecimal("4.7463")) == 0, 10000));
            // In the MSFT check above, 1899.00 / 400.10 = 4.74631..., which is 4.7463 to four
            // decimals; compareTo and signum ignore scale, and signum 0 means no AAPL is left.
            assertEquals(0, orders.position("265598").signum());
        } finally {
            // Restores the default app type for whatever runs next.
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
