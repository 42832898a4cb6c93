package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4: with the session feature "contract_details_4", a contract opened from a quote row
 * (ContractDetailsNavigator, as QuotesSubscription.showRecordAction does) opens ContractDetailsActivity4, whose
 * tabs follow the contract the stand-in describes: a stock gets Quote and Company, a future only Quote; they come
 * in the order the tab editor saved. The overnight trading link the server gives shows above them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4TabsTest {

    @Test
    public void tabsFollowTheContract() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        server.addContract("495512", "ES", "FUT", "CME", "USD", "E-mini S&P 500");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        server.addLink("overnight_learn_more", "7", "http://127.0.0.1/overnight", "Overnight trading");

        Activity home = TestSession.loginToHome();
        Activity stock = open(home, "265598");
        assertEquals("[Quote, Company]", tabs(stock));
        assertTrue(TestSession.await(() -> stock.findViewById(R.id.cd4_overnight_link).getVisibility() == View.VISIBLE, 10000));
        close(stock);
        Activity future = open(home, "495512");
        assertEquals("[Quote]", tabs(future));
        close(future);

        // the order the tab editor saved (the tabs' codes, ContractDetails4TabEditActivity.onSaveAndExit)
        UserPersistentStorage.getInstance().setXmlPath("CQ");
        assertEquals("[Company, Quote]", tabs(open(home, "265598")));
    }

    /** The user leaves the screen (back): it finishes. */
    private static void close(Activity details) {
        details.finish();
        TestSession.back();
    }

    private static Activity open(Activity from, String conidEx) {
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) from, conidEx, null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(details instanceof ContractDetailsActivity4);
        return details;
    }

    /** The tab titles once the contract's record has its security type. */
    private static String tabs(Activity details) {
        TestSession.await(() -> details.findViewById(R.id.cd4_tabs) != null
                && ((TabLayout) details.findViewById(R.id.cd4_tabs)).getTabCount() > 0, 20000);
        TabLayout tabs = details.findViewById(R.id.cd4_tabs);
        StringBuilder titles = new StringBuilder("[");
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(tabs.getTabAt(i).getText());
        }
        return titles.append("]").toString();
    }
}
