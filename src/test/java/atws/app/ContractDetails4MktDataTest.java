package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import atws.shared.sectype.ContractDetailsNavigator;
import mktdata.RequestConstants;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, market data grid (08, a section of 08.1's quote tab, where the server allows "mkt_data"): the
 * grid shows the contract's last price, change, change percent and volume that the stand-in gives, and follows a
 * new last price.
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
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> grid(details).containsAll(List.of("189.15", "1.25", "0.66%", "41.2M")), 20000));

        md.setPrice("265598", "190.00", "190.10", "190.05");
        assertTrue(TestSession.await(() -> grid(details).contains("190.05"), 20000));
    }

    private static List<String> grid(Activity details) {
        View grid = details.findViewById(R.id.market_data_list);
        return grid == null ? List.of() : ContractDetails4AsxSectionTest.texts(grid);
    }
}
