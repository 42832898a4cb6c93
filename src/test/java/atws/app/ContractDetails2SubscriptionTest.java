package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails2.BaseContractDetailsSubscription;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.shared.activity.base.ActivityBase;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The subscription of contract details v2: while the screen of a contract shows, its
 * subscription is found by the contract's id (the full-screen chart and the chart price pick look
 * up its chart helper that way); once the screen is finished it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails2SubscriptionTest {

    @Test
    public void subscriptionFoundByContractWhileScreenShows() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", "STK", null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(details instanceof ContractDetailsActivity2);

        ActivityBase helper = BaseContractDetailsSubscription.findSubscriptionById(265598);
        assertNotNull(helper);
        assertSame(((BaseContractDetailsSubscription) ((ContractDetailsActivity2) details).getSubscription()).activityBase(), helper);
        assertNull(BaseContractDetailsSubscription.findSubscriptionById(272093));

        details.finish();
        TestSession.back();
        assertNull(BaseContractDetailsSubscription.findSubscriptionById(265598));
    }
}
