package atws.app;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment;
import atws.shared.orders.swap.SwapBottomSheetDialogFragment;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * A sent swap carries no time in force of its own kind: none, or one that the rules offer.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapTimeInForceTest {

    @Test
    public void sentSwapCarriesNoForeignTimeInForce() throws Exception {
        FragmentActivity home = SwapTest.openSheetOfHeldFund();
        StandInServer server = StandInServer.instance();
        StandInServer.Handler orders = server.handler(OrderHandler.TYPE);
        List<String> tifs = new CopyOnWriteArrayList<>();
        // The earlier handler is fetched before this register call, and each message is passed on
        // to it, so orders are still answered. The thread-safe list lets the polling test read
        // what the handler adds.
        server.register(OrderHandler.TYPE, (s, session, in) -> {
            if ("SWAP".equals(in.get(6027))) {
                // An absent field becomes the string "null" through String.valueOf, which is why
                // the final check accepts "null" as well as DAY and GTC.
                tifs.add(String.valueOf(in.get(6028)));
            }
            orders.handle(s, session, in);
        });
        SwapTest.pickTarget(home, "vtsax");
        assertTrue(TestSession.await(() -> SwapTest.text(home, R.id.swap_secondary).startsWith("VTSAX"), 10000));

        home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG).getView().findViewById(R.id.swap_preview).performClick();
        assertTrue(TestSession.await(() -> SwapPreviewTest.previewText(home).contains("Sell 12"), 10000));
        home.getSupportFragmentManager().findFragmentByTag(OrderPreviewBottomSheetDialogFragment.TAG).getView()
                .findViewById(R.id.order_preview_send).performClick();
        assertTrue(TestSession.await(() -> !tifs.isEmpty(), 10000));
        // Only the first recorded swap message is judged, and its value is the failure message.
        assertTrue(tifs.get(0), Arrays.asList("null", "DAY", "GTC").contains(tifs.get(0)));
    }

}
