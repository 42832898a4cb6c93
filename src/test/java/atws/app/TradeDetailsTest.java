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
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Trade details (10.3): the details screen, opened for a trade with the extras that the trades
 * list gives it (BaseTradesFragment.openTradeDetails), asks the stand-in for the trade ("TD") and
 * shows the fields of the fill that the stand-in made of the user's market order.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailsTest {

    @Test
    public void detailsOfAFilledOrder() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);

        Activity home = TestSession.loginToHome();
        TestSession.sendMarketOrder("265598", "B", "10");
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && "Filled".equals(orders.orders().get(0).status), 10000));
        String key = Long.toString(orders.orders().get(0).id);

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

    private static List<String> texts(LinearLayout rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            texts.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return texts;
    }
}
