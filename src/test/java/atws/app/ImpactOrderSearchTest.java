/*
 * Checks the Impact search's path to the order ticket when the test server answers options
 * capabilities. After login the session still needs them. Buy opens ImpactQueryContractActivity,
 * and typing aapl and picking AAPL triggers the request. Once the request is answered, the search
 * finishes and starts ImpactOrderEditActivity with AAPL's conid and buy side 'B'.
 * pickAaplFromBuySearch is also used by ImpactOrderSearchRefusedTest, which runs the same pick
 * without the handler.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.orders.ImpactOrderEditActivity;
import atws.impact.search.ImpactQueryContractActivity;
import control.AppController;
import control.AppType;
import standin.ContractSearchHandler;
import standin.OptionsCapabilitiesHandler;
import standin.StandInServer;

/**
 * The Impact search's order redirect: the nav menu's Buy opens the Impact search; the pick
 * waits for the session's options capabilities (asked once, "OPC") and then opens the Impact
 * order ticket with the side.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactOrderSearchTest {

    @Test
    public void buyPickWaitsForOptionsCapabilitiesThenOpensTicket() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.register(OptionsCapabilitiesHandler.TYPE, new OptionsCapabilitiesHandler());
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity home = TestSession.loginToHome();
            Application app = RuntimeEnvironment.getApplication();
            // This is checked before the pick, so the later flip to false must come from the
            // pick's request.
            assertTrue(AppController.getInstance().sessionInfo().needsOptionsCapabilities());

            Activity search = pickAaplFromBuySearch(home);

            // isFinishing is polled for up to ten seconds, because the search closes only after
            // the reply is handled.
            assertTrue(TestSession.await(search::isFinishing, 10000));
            assertTrue(!AppController.getInstance().sessionInfo().needsOptionsCapabilities());
            // The next started activity must be the ticket. Its extras carry the conid and the
            // side as a char, with ' ' as the default if the side is missing.
            Intent ticket = shadowOf(app).getNextStartedActivity();
            assertEquals(ImpactOrderEditActivity.class.getName(), ticket.getComponent().getClassName());
            assertEquals("265598", ticket.getStringExtra("atws.activity.conidExchange"));
            assertEquals('B', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
            // The request type must be among what the last session received, so the server was
            // really asked.
            assertTrue(server.sessions().get(server.sessions().size() - 1).receivedTypes().contains(OptionsCapabilitiesHandler.TYPE));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /** Opens the Impact search from the nav menu's Buy, types "aapl" and picks its row; returns the search. */
    static Activity pickAaplFromBuySearch(Activity home) {
        // The cast ties the nav menu's Buy to the Impact search activity. Setting the text starts
        // the type-ahead query.
        ImpactQueryContractActivity search = (ImpactQueryContractActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_buy);
        ((EditText) search.findViewById(R.id.EditTextContractSelect)).setText("aapl");
        RecyclerView list = search.findViewById(R.id.type_ahead_result_list);
        // With one contract on the server, two items means position 0 is not the contract row, so
        // the pick clicks position 1.
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        // Measured and laid out at 1080x1920 by hand so that the view holder at position 1 exists
        // to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return search;
    }
}
