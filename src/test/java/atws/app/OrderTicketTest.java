package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import atws.activity.orders.OrderEditActivity;
import standin.ContractDetailsHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.PriceCapPresetHandler;
import standin.StandInServer;

/**
 * The regular order ticket: the nav menu's Buy searches a contract and opens its ticket
 * (OrderEditActivity); the ticket takes the user's mid-price preset and the stand-in's order rules, previews the entered order
 * and transmits it; the stand-in fills it at its ask and moves the position.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketTest {

    @Test
    public void buyFromNavMenuIsPreviewedAndSent() throws Exception {
        StandInServer server = TestSession.server();
        OrderHandler orders = aaplOrders(server);
        orders.setPosition("265598", "100", "150.25");
        orders.setCash("1000");
        // with "mid_price_preset" the ticket first loads the user's mid-price preset (the cap), then the rules
        server.user(TestSession.USER).features = "type_ahead,mid_price_preset";
        PriceCapPresetHandler.register(server).setPreset(TestSession.USER, "265598", 'B', new JSONObject().put("cap", "0.05"));
        Activity ticket = loginToAaplTicket();

        // the rules' order types fill the ticket's choice; the first (market) is chosen
        Spinner type = ticket.findViewById(R.id.oe_order_type);
        assertTrue(TestSession.await(() -> type.getAdapter() != null && type.getAdapter().getCount() == 2, 10000));
        // the title names the side and the contract, the choice the types' names
        String title = ((TextView) ticket.findViewById(R.id.oe_title)).getText().toString();
        assertTrue(title, title.startsWith("Buy AAPL") && !title.contains("ConidEx"));
        assertEquals("Market Limit", type.getAdapter().getItem(0) + " " + type.getAdapter().getItem(1));
        assertEquals("0.05", ((OrderEditActivity) ticket).getSubscription().m_delegate.getMidPricePreset().fields().get("cap"));
        // the rules' account data key brings the account's funds: the cash shows as the buying power
        TextView buyingPower = ticket.findViewById(R.id.oe_buying_power);
        assertTrue(TestSession.await(() -> buyingPower.getText().toString().endsWith(" 1000.00"), 10000));
        View preview = ticket.findViewById(R.id.oe_preview_button);
        assertTrue(!preview.isEnabled());
        // the server warns of an order worth more than the account's cash (10 at 190.10)
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("10");
        assertTrue(TestSession.await(preview::isEnabled, 5000));
        preview.performClick();
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning.getWindow().getDecorView()).contains("Order value 1901.00 exceeds the account's cash of 1000.00"));
        warning.dismiss();
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("5");
        preview.performClick();
        TextView previewText = ticket.findViewById(R.id.oe_preview_text);
        assertTrue(TestSession.await(() -> previewText.getText().toString().contains("Position after: 105"), 10000));
        assertTrue(previewText.getText().toString().contains("Amount: 950.50"));

        ticket.findViewById(R.id.oe_transmit_button).performClick();
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && "Filled".equals(orders.orders().get(0).status), 10000));
        OrderHandler.Order order = orders.orders().get(0);
        assertEquals('B', order.side);
        assertEquals("MKT", order.type);
        assertEquals(TestSession.ACCOUNT, order.account);
        assertEquals(0, new BigDecimal("190.10").compareTo(order.avgPrice));
        assertEquals(0, new BigDecimal("105").compareTo(orders.position("265598")));
        TextView status = ticket.findViewById(R.id.oe_status);
        assertTrue(TestSession.await(() -> status.getText().toString().contains(String.valueOf(order.id)), 10000));
    }

    /** The stand-in's type-ahead contract search, AAPL's market and the order handler that the ticket sends to. */
    static OrderHandler aaplOrders(StandInServer server) throws Exception {
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        return OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
    }

    /** Logs in from the start and opens AAPL's ticket from the nav menu's Buy. */
    static Activity loginToAaplTicket() {
        return openTicket(RuntimeEnvironment.getApplication(), TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_buy));
    }

    /** Searches AAPL in the search the nav menu's Buy or Sell opened and returns the order ticket of the pick. */
    static Activity openTicket(Application app, Activity search) {
        pickAapl(search);
        // the search hands the pick on to the order ticket (its redirect target)
        assertTrue(TestSession.await(() -> {
            android.content.Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !OrderEditActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        }, 10000));
        Activity ticket = TestSession.startNext(app);
        assertTrue(ticket instanceof OrderEditActivity);
        return ticket;
    }

    /** Types "aapl" in the search (type-ahead), opens the one result group and picks its contract. */
    static void pickAapl(Activity search) {
        pick(search, "aapl");
    }

    /** Types the text into the contract search and picks the one contract of its one result group. */
    static void pick(Activity search, String text) {
        ((EditText) search.findViewById(R.id.cs_search_editor)).setText(text);
        RecyclerView list = search.findViewById(R.id.cs_results);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand_chevron).performClick();
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The texts of the view's text views. */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
