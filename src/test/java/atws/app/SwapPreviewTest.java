package atws.app;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment;
import atws.shared.orders.swap.SwapBottomSheetDialogFragment;

/**
 * Preview a swap: the swap sheet's Preview has the headless order preview
 * (OrderPreviewSubscription) build the SWAP order of the quantity into the picked fund and show the
 * stand-in's preview of it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapPreviewTest {

    @Test
    public void swapIsPreviewedIntoPickedFund() throws Exception {
        FragmentActivity home = SwapTest.openSheetOfHeldFund();
        SwapTest.pickTarget(home, "vtsax");
        assertTrue(TestSession.await(() -> SwapTest.text(home, R.id.swap_secondary).startsWith("VTSAX"), 10000));

        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG);
        sheet.getView().findViewById(R.id.swap_preview).performClick();
        assertTrue(TestSession.await(() -> previewText(home).contains("Sell 12"), 10000));
        assertTrue(previewText(home), previewText(home).contains("Into: VTSAX"));
        // Send: the order goes to the server, and the preview tells the order's id
        home.getSupportFragmentManager().findFragmentByTag(OrderPreviewBottomSheetDialogFragment.TAG).getView()
                .findViewById(R.id.order_preview_send).performClick();
        assertTrue(TestSession.await(() -> previewText(home).contains("S 4711"), 10000));
    }

    static String previewText(FragmentActivity home) {
        Fragment preview = home.getSupportFragmentManager().findFragmentByTag(OrderPreviewBottomSheetDialogFragment.TAG);
        StringBuilder sb = new StringBuilder();
        View view = preview == null ? null : preview.getView();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof TextView) {
                    sb.append(((TextView) child).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
