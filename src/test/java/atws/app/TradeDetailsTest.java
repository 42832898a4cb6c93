/*
 * Logs in with a filled market order for 10 AAPL and starts TradeDetailsActivity for that trade id
 * with the liquidation extra set to false. It waits until the rows layout is filled, then checks
 * the title, three label-value rows and that the liquidation warning stays hidden. The private
 * helper flattens each row to "label value", so each row can be matched as a single string.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.trades.TradeDetailsActivity;

/**
 * Trade details: the details screen, opened for a trade with the extras that the trades
 * list gives it (BaseTradesFragment.openTradeDetails), asks the stand-in for the trade ("TD") and
 * shows the fields of the fill that the stand-in made of the user's market order.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailsTest {

    @Test
    public void detailsOfAFilledOrder() throws Exception {
        TestSession.Fill fill = TestSession.loginWithAaplFill(TestSession.server());
        Activity home = fill.home;
        String key = fill.tradeId;

        Intent intent = new Intent(home, TradeDetailsActivity.class);
        intent.putExtra("atws.trade.execId", key);
        intent.putExtra("atws.trade.liquidation", false);
        home.startActivity(intent);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        LinearLayout rows = details.findViewById(R.id.trade_details_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() > 0, 10000));
        assertEquals("AAPL", ((TextView) details.findViewById(R.id.trade_details_title)).getText().toString());
        List<String> texts = texts(rows);
        assertTrue(texts.toString(), texts.contains("Quantity 10"));
        assertTrue(texts.toString(), texts.contains("Price 190.10"));
        assertTrue(texts.toString(), texts.contains("Net Amount 1901.00"));
        assertEquals(View.GONE, details.findViewById(R.id.trade_details_liquidation).getVisibility());
    }

    /**
     * Each child of rows must be a LinearLayout whose first two children are TextViews. Their
     * texts are joined by one space, so "Quantity" and "10" give "Quantity 10".
     */
    private static List<String> texts(LinearLayout rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            texts.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return texts;
    }
}
