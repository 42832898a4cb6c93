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
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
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
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);

        Activity home = TestSession.loginToHome();
        sendOrder();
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

    /** A market buy of 10 AAPL, sent on the session's connection: the stand-in fills it at its ask. */
    static void sendOrder() {
        BaseMessage order = new BaseMessage(OrderHandler.TYPE);
        order.assignRequestId();
        order.addField(8280, "265598");
        order.addField(6083, "B");
        order.addField(6076, "10");
        order.addField(6027, "MKT");
        AppController.getInstance().sendMessage(order, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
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
