/*
 * Checks the Impact search's path to the ticket when the test server has no options capabilities
 * handler. Buy opens the search and AAPL is picked, which makes the session send "OPC". Without a
 * usable reply the search must stay open and the session must still need the capabilities. No
 * Impact edit ticket may have been started. ATWS is restored in finally.
 */
package atws.app;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.orders.ImpactOrderEditActivity;
import control.AppController;
import control.AppType;
import standin.ContractSearchHandler;
import standin.StandInServer;

/**
 * The Impact search's order redirect when the server gives no options capabilities (an
 * error reply to "OPC"): the pick is not handed on and the search stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactOrderSearchRefusedTest {

    @Test
    public void pickStaysWithoutOptionsCapabilities() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity home = TestSession.loginToHome();
            Activity search = ImpactOrderSearchTest.pickAaplFromBuySearch(home);
            // The last session is the one the login opened, so its received types show whether the
            // app asked.
            StandInServer.Session session = server.sessions().get(server.sessions().size() - 1);
            assertTrue(TestSession.await(() -> session.receivedTypes().contains("OPC"), 10000));
            // the error reply comes back; nothing is handed on
            TestSession.await(() -> false, 2000);
            assertTrue(!search.isFinishing());
            assertTrue(AppController.getInstance().sessionInfo().needsOptionsCapabilities());
            android.content.Intent started;
            // Every started activity is drained and checked, since a ticket could be queued behind
            // other starts.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                assertNotEquals(ImpactOrderEditActivity.class.getName(), started.getComponent().getClassName());
            }
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
