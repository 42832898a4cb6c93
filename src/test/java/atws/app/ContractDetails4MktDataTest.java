package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractDetailsNavigator;
import control.Record;
import mktdata.RequestConstants;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, market data grid (a section of the quote tab, where the server allows "mkt_data"): the
 * grid shows the contract's last price, change, change percent and volume that the stand-in gives, and follows a
 * new last price. An option of the contract (its record names the underlying, 9515) gets the underlying tab, which
 * shows the underlying's last price instead of the grid and is saved as the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4MktDataTest {

    @Test
    public void gridShowsTheContractsMarketData() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("265598", "mkt_data");
        Map<Integer, String> fields = new HashMap<>();
        fields.put(RequestConstants.CHANGE, "1.25");
        fields.put(RequestConstants.CHANGE_PERCENT, "0.66%");
        fields.put(RequestConstants.VOLUME, "41.2M");
        md.addFieldSource(conid -> "265598".equals(conid) ? fields : null);
        md.setPrice("265598", "189.10", "189.20", "189.15");
        server.addContract("7101", "AAPL", "OPT", "CBOE", "USD", "AAPL JAN25 200 C");
        md.setAllowedSections("7101", "mkt_data");
        md.addFieldSource(conid -> "7101".equals(conid) ? Map.of(Record.UNDERLYING_CONID, "265598") : null);
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> grid(details).containsAll(List.of("189.15", "1.25", "0.66%", "41.2M")), 20000));

        md.setPrice("265598", "190.00", "190.10", "190.05");
        assertTrue(TestSession.await(() -> grid(details).contains("190.05"), 20000));

        details.finish();
        TestSession.back();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "7101", null, null);
        Activity option = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> option.findViewById(R.id.under_lying_tab_layout) != null
                && option.findViewById(R.id.under_lying_tab_layout).isShown(), 20000));
        ((TabLayout) option.findViewById(R.id.under_lying_tab_layout)).getTabAt(1).select();
        assertTrue(TestSession.await(() -> "190.05".equals(ImpactContractDetailsTest.text(option, R.id.under_lying_last_price))
                && !option.findViewById(R.id.market_data_list).isShown(), 20000));
        assertTrue(UserPersistentStorage.getInstance().isUnderlyingTabSelected());
    }

    private static List<String> grid(Activity details) {
        View grid = details.findViewById(R.id.market_data_list);
        return grid == null ? List.of() : ContractDetails4AsxSectionTest.texts(grid);
    }
}
