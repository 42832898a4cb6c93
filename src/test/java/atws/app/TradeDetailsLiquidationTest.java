/*
 * Opens TradeDetailsActivity for a filled AAPL trade with the liquidation extra set to true and
 * waits for the liquidation warning to become visible. It then taps the warning and checks that
 * the dialog shown holds the default explanation text.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.trades.TradeDetailsActivity;

/**
 * Trade details of a liquidation trade: the screen shows the warning, and a tap explains
 * it; without the CQE explanation service ("explain_liquidation_trades") the dialog gives the
 * default explanation.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailsLiquidationTest {

    @Test
    public void liquidationTradeIsExplained() throws Exception {
        TestSession.Fill fill = TestSession.loginWithAaplFill(TestSession.server());
        Activity home = fill.home;

        Intent intent = new Intent(home, TradeDetailsActivity.class);
        intent.putExtra("atws.trade.execId", fill.tradeId);
        intent.putExtra("atws.trade.liquidation", true);
        // Starting from the home screen makes Robolectric queue the intent, and startNext then
        // builds and resumes the details screen.
        home.startActivity(intent);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        View warning = details.findViewById(R.id.trade_details_liquidation);
        assertTrue(TestSession.await(() -> warning.getVisibility() == View.VISIBLE, 10000));
        warning.performClick();
        // The latest dialog is the one the tap opened, and its android.R.id.message view holds the
        // explanation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.LIQUIDATION_TRADE_DEFAULT_EXPLANATION),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

}
