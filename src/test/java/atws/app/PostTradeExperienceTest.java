/*
 * Logs in to the AAPL order ticket with a StandInServer whose user features include order_status,
 * enters quantity 5 and transmits, then waits until the server's OrderHandler holds exactly one
 * order. It drains Robolectric's started-activity queue until PostTradeExperienceActivity is at
 * its head and checks that the intent carries that order's id. It then starts the screen and
 * inspects its fragment's subscription and the text it shows.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.orders.PostTradeExperienceActivity;
import atws.activity.orders.PostTradeExperienceSubscription;
import atws.shared.sectype.SecurityType;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The post trade experience: with the session's "order_status" feature (and the user's setting, on by
 * default) the regular ticket opens the order status screen once its order is sent; the screen's subscription is
 * about the sent contract and, without an OCA group, follows no group.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTradeExperienceTest {

    @Test
    public void sentOrderOpensPostTradeExperience() throws Exception {
        StandInServer server = TestSession.server();
        OrderHandler orders = OrderTicketTest.aaplOrders(server);
        // This replaces the user's whole feature list, so type_ahead is listed again next to
        // order_status.
        server.user(TestSession.USER).features = "type_ahead,order_status";
        Activity ticket = OrderTicketTest.loginToAaplTicket();
        Application app = RuntimeEnvironment.getApplication();
        // The quantity is typed only once the order type spinner has an adapter, a sign that the
        // ticket has finished building.
        assertTrue(TestSession.await(() -> ticket.findViewById(R.id.oe_order_type) != null
                && ((android.widget.Spinner) ticket.findViewById(R.id.oe_order_type)).getAdapter() != null, 10000));
        ((EditText) ticket.findViewById(R.id.quantity_value)).setText("5");
        // The transmit button becomes enabled only after the quantity is taken in, so the click
        // waits for it.
        assertTrue(TestSession.await(() -> ticket.findViewById(R.id.oe_transmit_button).isEnabled(), 5000));
        ticket.findViewById(R.id.oe_transmit_button).performClick();
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));

        // Other activities may be started first; each one that is not the post trade screen is
        // taken off the queue so that the next peek sees the one after it. The condition becomes
        // true only when the queue's head is the post trade screen.
        assertTrue(TestSession.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !PostTradeExperienceActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        }, 30000));
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // getLongExtra yields -1 when the extra is absent, so a missing order id fails this
        // comparison unless the stored order's id is itself -1.
        assertEquals(orders.orders().get(0).id, intent.getLongExtra("atws.act.order.orderId", -1));
        PostTradeExperienceActivity screen = (PostTradeExperienceActivity) TestSession.startNext(app);
        PostTradeExperienceSubscription subscription = screen.fragment().getSubscription();
        assertEquals("265598", subscription.getRecord().conid());
        assertEquals(SecurityType.fromCode("STK"), subscription.getSecType());
        assertFalse(subscription.getState().hasOcaGroup());
        // the single order's row (its status from the stand-in) and its contract's quote show
        assertTrue(TestSession.await(() -> OrderTicketTest.text(screen.fragment().getView()).contains("Status: Filled"), 20000));
        String text = OrderTicketTest.text(screen.fragment().getView());
        assertTrue(text, text.contains("AAPL  Bid 189.90  Ask 190.10  Last 190.00") && text.contains("Quantity: 5"));
    }
}
