package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.sectype.ContractDetailsNavigator;
import standin.FutureSpreadHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, future spread section: a future that is its symbol's only month has no spreads; the
 * section shows the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4FutureSpreadErrorTest {

    @Test
    public void singleMonthShowsServersReason() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        // NQ gets a single contract here, the one-month case in which the section is expected to
        // show the server's reason instead of spreads.
        server.addContract("7101", "NQ", "FUT", "CME", "USD", "NQ DEC24");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("7101", "future_spread");
        server.register(MarketDataHandler.TYPE, md);
        // The spread handler is built on the same md that is registered for market data and holds
        // the allowed section.
        server.register(FutureSpreadHandler.TYPE, new FutureSpreadHandler(md));

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "7101", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView())
                .contains("No spreads for NQ"), 60000));
    }
}
