package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4 action menu, close position: a short position is closed by a Buy; the entry names the
 * position's side and opens the order ticket on Buy.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ClosePositionTest {

    @Test
    public void shortPositionIsClosedByABuy() throws Exception {
        Activity details = openHeldAapl("-10");
        PageConfigContext close = ContractDetails4MenuTest.item(details, "ClosePosition");
        assertEquals("Close Position (short AAPL)", close.title());
        close.perform();
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals('B', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
    }

    /** Logs in holding the AAPL position and opens its contract details, with Close Position enabled in the menu. */
    static Activity openHeldAapl(String position) throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        ContractDetailsHandler.register(server, md).setPosition("265598", position, "185");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.cd4_tabs) != null
                && ((ConfigMenuSupport) details).configItemsList().size() > 0
                && ContractDetails4MenuTest.item(details, "ClosePosition").enabled(), 20000));
        return details;
    }
}
