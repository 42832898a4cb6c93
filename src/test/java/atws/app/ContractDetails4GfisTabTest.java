package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.util.OrderViewUtil;
import control.Record;
import standin.StandInServer;

/**
 * Contract details 4 in Global mode: with the session feature "global" the tabs are
 * ContractDetails4GfisTabFragment, which shows the forecast trader disclosure for a contract the server marks as an
 * event trader one (9519).
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4GfisTabTest {

    @Test
    public void globalTabShowsForecastDisclosure() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4,global";
        TestSession.marketWithAapl(server).addFieldSource(conid -> "265598".equals(conid) ? Map.of(Record.EVENT_TRADER, "1") : null);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.forecast_trader_disclosure) != null
                && details.findViewById(R.id.forecast_trader_disclosure).isShown()
                && OrderViewUtil.getUpgradeText().equals(ImpactContractDetailsTest.text(details, R.id.forecast_trader_disclosure)), 20000));
    }
}
