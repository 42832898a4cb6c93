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
 * Close Position in the contract details menu of a long position opens the order ticket on Sell.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4CloseLongPositionTest {

    @Test
    public void longPositionIsClosedByASell() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        ContractDetailsHandler.register(server, md).setPosition("265598", "10", "185");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.cd4_tabs) != null
                && ((ConfigMenuSupport) details).configItemsList().size() > 0
                && ContractDetails4MenuTest.item(details, "ClosePosition").enabled(), 20000));

        ContractDetails4MenuTest.item(details, "ClosePosition").perform();
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals('S', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
    }

}
