/*
 * Registers IBM (conid 8314) with the StandInServer together with market data and option chain
 * handlers, but adds no options for it, then logs in and opens the option chain screen for IBM
 * from the home screen. The server's reply for this underlying is an error, and the test checks
 * three results of it: the screen finishes, its subscription logic chose the close-screen action,
 * and its status line shows the server's message word for word.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.widget.TextView;

import atws.activity.combo.OptionChainActivity;
import atws.shared.activity.combo.OptionChainSubscriptionLogic;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.options.OptionsUtils;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;
import standin.MarketDataHandler;
import standin.OptionChainHandler;
import standin.StandInServer;

/**
 * Option chain screen, its failure rule: when the server has no chain for the underlying (error code other than
 * 1), the screen shows the server's message and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainFailureTest {

    @Test
    public void noChainClosesScreen() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("8314", "IBM", "STK", "NYSE", "USD", "IBM");
        MarketDataHandler md = new MarketDataHandler();
        server.register(MarketDataHandler.TYPE, md);
        server.register(OptionChainHandler.TYPE, new OptionChainHandler(md));
        Activity home = TestSession.loginToHome();
        home.startActivity(NavigationHolder.getOptionsNavigation().createOptionComboIntent(home, OptionsUtils.ComboRequest.create(
                OptionsUtils.ComboWebAppStartupMode.REGULAR, new ContractId(8314, "IBM"), "IBM", SecurityType.STOCK, SecurityType.OPTIONS, true)));
        OptionChainActivity screen = (OptionChainActivity) TestSession.startNext(RuntimeEnvironment.getApplication());

        // Finishing is how the close shows; the 30-second bound covers the request, the error
        // reply and the screen's reaction to it.
        assertTrue(TestSession.await(screen::isFinishing, 30000));
        assertEquals(OptionChainSubscriptionLogic.OnFailAction.CLOSE_SCREEN, screen.logic().getFailAction());
        // The same text comes back as error code 2 in OptionChainTest for conid 8314, so the
        // screen passes the server's message through unchanged.
        assertEquals("No option chain for 8314", ((TextView) screen.findViewById(R.id.oc12_status)).getText().toString());
    }
}
