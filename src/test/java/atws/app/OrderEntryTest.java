package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import app.contract.select.ContractSelectedParcelable;
import atws.impact.orders.ImpactOrderEditActivity;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.OrderSizeSetter;
import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment;
import atws.shared.sectype.ContractId;
import db.IdGenerator;
import quote.QuoteItem;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Order entry in the Impact app: the order ticket opened with the intent the program
 * builds for a contract (BaseOrderEditFragment.getStartIntent), an amount entered, previewed by the
 * stand-in and sent with the transmit slider; the stand-in checks the order against its rules, fills the market
 * order at its ask and moves the position; the submitted ticket closes. The client's status of the order
 * carries the stand-in's status and fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class OrderEntryTest {

    @Test
    public void buyMarketOrderIsPreviewedSentAndFilled() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        orders.setPosition("265598", "100", "150.25");

        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId("265598@NASDAQ"))
                .symbol("AAPL").secType("STK").exchange("NASDAQ").build());
        home.startActivity(BaseOrderEditFragment.getStartIntent(home, null, null, contract, 'B', null, null, null));
        Activity ticket = TestSession.startNext(app);
        assertTrue(ticket instanceof ImpactOrderEditActivity);

        // the ticket enters amounts in cash: 1901.00 buys 10 shares at the stand-in's ask
        assertTrue(TestSession.await(() -> server.sessions().get(server.sessions().size() - 1).receivedTypes().contains(OrderHandler.RULES), 10000));
        ((OrderSizeSetter) ticket).setOrderSize(1901);
        ticket.findViewById(R.id.oe_preview_button).performClick();
        // the preview computed by the stand-in from the order the ticket holds
        assertTrue(TestSession.await(() -> preview(ticket) != null && texts(preview(ticket).getView()).contains("Position after: 110"), 5000));
        assertTrue(texts(preview(ticket).getView()).contains("Amount: 1901.00"));
        // the sheet starts with the order's side and contract, no dump of the ticket's arguments
        assertEquals("Buy APPLE INC", texts(preview(ticket).getView()).get(0));

        SeekBar slider = ticket.findViewById(R.id.SliderTransmit);
        slider.setProgress(slider.getMax());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && ticket.isFinishing(), 10000));
        OrderHandler.Order order = orders.orders().get(0);
        assertEquals('B', order.side);
        assertEquals("MKT", order.type);
        assertEquals(TestSession.ACCOUNT, order.account);
        assertEquals("Filled", order.status);
        assertEquals(0, new BigDecimal("10").compareTo(order.filled));
        assertEquals(0, new BigDecimal("190.10").compareTo(order.avgPrice));
        assertEquals(0, new BigDecimal("110").compareTo(orders.position("265598")));

        // The client's status of that order carries the stand-in's status and fill
        accounts.AccountManager.instance().refreshOrders();
        assertTrue(TestSession.await(() -> status(order.id) != null && "Filled".equals(IdGenerator.ORD_STATUS.getString(status(order.id))), 5000));
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(IdGenerator.CUM_FILL.getString(status(order.id)))));
    }

    private static orders.OrderStatus2 status(long orderId) {
        accounts.CachedOrder cached = accounts.AccountManager.instance().findOrderById(String.valueOf(orderId));
        return cached == null ? null : cached.getOrderSnapshot();
    }

    private static java.util.List<String> texts(android.view.View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            texts.add(String.valueOf(((android.widget.TextView) group.getChildAt(i)).getText()));
        }
        return texts;
    }

    private static Fragment preview(Activity ticket) {
        for (Fragment f : ((FragmentActivity) ticket).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderPreviewBottomSheetDialogFragment && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
