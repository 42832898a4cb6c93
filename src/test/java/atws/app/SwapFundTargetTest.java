/*
 * Opens the swap sheet for a held fund and picks AAPL, a stock, as the target. An alert with the
 * fund-required message must appear. The sheet's target slot must then show the choose-target
 * prompt again, so the stock was not taken.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Swap: a fund swaps only into a fund; a stock picked as the target is refused with the reason. */
@RunWith(RobolectricTestRunner.class)
public class SwapFundTargetTest {

    @Test
    public void stockTargetOfFundIsRefused() throws Exception {
        FragmentActivity home = SwapTest.openSheetOfHeldFund();
        SwapTest.pickTarget(home, "aapl");
        // getLatestAlertDialog stays null until some dialog has been shown, so the test polls up
        // to 10 seconds.
        assertTrue(TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals(home.getString(R.string.swap_fund_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // SwapTest.text returns "" while the sheet or its view is missing, so the poll keeps
        // waiting rather than failing at once.
        assertTrue(TestSession.await(() -> home.getString(R.string.swap_choose_target).equals(SwapTest.text(home, R.id.swap_secondary)), 5000));
    }
}
