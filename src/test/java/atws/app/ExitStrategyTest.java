package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.orders.ExitStrategyActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Exit strategy: the CD4 action menu's Exit Strategy of a long position opens the exit strategy screen, which
 * shows the position and its exit prices; Review, then Submit in the preview, sends the position's order with the two exit
 * orders attached; the stand-in's exit orders cancel each other. A second exit strategy in the same run shows its own
 * position and review.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitStrategyTest {

    @Test
    public void menuExitStrategyShowsTheExitPricesAndSubmitsThem() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        orders.setPosition("265598", "100", "185");
        orders.setPosition("272093", "-50", "410");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.cd4_tabs) != null
                && ContractDetails4MenuTest.tags(details).contains("ExitStrategy"), 20000));

        ContractDetails4MenuTest.item(details, "ExitStrategy").perform();
        Activity exit = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(exit instanceof ExitStrategyActivity);
        assertEquals('B', exit.getIntent().getCharExtra("atws.act.contractdetails.orderSide", ' '));
        TextView position = exit.findViewById(R.id.exit_strategy_position);
        assertTrue(String.valueOf(position.getText()), TestSession.await(
                () -> position.getText().toString().startsWith("AAPL") && position.getText().toString().contains("100"), 20000));
        // no presets: one tick beyond the market price (190.00) of the long position, the profit taker above, the stop loss below
        TextView profitTaker = exit.findViewById(R.id.exit_strategy_profit_taker);
        TextView stopLoss = exit.findViewById(R.id.exit_strategy_stop_loss);
        assertTrue(profitTaker.getText() + " / " + stopLoss.getText(), TestSession.await(
                () -> "Profit Taker: 190.01".contentEquals(profitTaker.getText()) && "Stop Loss: 189.99".contentEquals(stopLoss.getText()), 20000));

        // Review -> the preview -> Submit: the position's order with its exit orders attached (a sell limit, a sell stop)
        exit.findViewById(R.id.exit_strategy_review).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        assertTrue("orders: " + orders.orders().size(), TestSession.await(() -> orders.orders().size() == 3, 20000));
        OrderHandler.Order parent = orders.orders().get(0);
        OrderHandler.Order taker = orders.orders().get(1);
        OrderHandler.Order loss = orders.orders().get(2);
        assertEquals('B', parent.side);
        assertEquals(Long.valueOf(parent.id), taker.parentId);
        assertEquals(Long.valueOf(parent.id), loss.parentId);
        assertEquals("LMT S 100 190.01", taker.type + " " + taker.side + " " + taker.quantity.intValue() + " " + taker.limit.toPlainString());
        assertEquals("STP S 100 189.99", loss.type + " " + loss.side + " " + loss.quantity.intValue() + " " + loss.stop.toPlainString());
        // the bid (189.90) is below the stop: the stop loss fills and cancels its profit taker (one cancels the other)
        assertTrue(taker.status, TestSession.await(() -> "Filled".equals(loss.status) && "Cancelled".equals(taker.status), 20000));

        // a second exit strategy in the same run, of the short MSFT position: its own position, review and orders
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        TestSession.back();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) details, "272093", null, null);
        Activity msft = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> ContractDetails4MenuTest.tags(msft).contains("ExitStrategy"), 20000));
        ContractDetails4MenuTest.item(msft, "ExitStrategy").perform();
        Activity exit2 = TestSession.startNext(RuntimeEnvironment.getApplication());
        TextView position2 = exit2.findViewById(R.id.exit_strategy_position);
        assertTrue(String.valueOf(position2.getText()), TestSession.await(
                () -> position2.getText().toString().startsWith("MSFT") && position2.getText().toString().contains("50"), 20000));
        exit2.findViewById(R.id.exit_strategy_review).performClick();
        android.app.Dialog review = ShadowDialog.getLatestDialog();
        String reviewText = OrderTicketTest.text(review.getWindow().getDecorView());
        assertTrue(reviewText, reviewText.contains("MSFT") && reviewText.contains("400.01") && reviewText.contains("399.99") && !reviewText.contains("null"));
        review.findViewById(R.id.submit_button).performClick();
        assertTrue("orders: " + orders.orders().size(), TestSession.await(() -> orders.orders().size() == 6, 20000));
        assertEquals("272093", orders.orders().get(3).conid);
    }
}
