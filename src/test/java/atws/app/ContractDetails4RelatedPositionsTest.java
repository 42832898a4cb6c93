package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * Contract details 4, related positions (a section of the quote tab, where the server allows
 * "related_positions"): lists the account's positions in the contract's symbol (the stock and its option), with
 * their quantity and market value, and none in other symbols.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4RelatedPositionsTest {

    @Test
    public void sectionListsPositionsInTheSymbol() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        server.addContract("800001", "AAPL", "OPT", "CBOE", "USD", "AAPL JAN27 200 C");
        md.setPrice("800001", "4.90", "5.10", "5.00");
        md.setAllowedSections("265598", "related_positions");
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("265598", "100", "150");
        positions.setPosition("800001", "2", "4");
        positions.setPosition("272093", "-10", "410");
        PortfolioHandler.register(server, md, positions);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // the list is sized to its rows on the contract's next market data
        boolean shown = TestSession.await(() -> {
            try {
                md.setPrice("265598", "189.90", "190.10", "190.00");
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView()).contains("AAPL JAN27 200 C");
        }, 20000);
        assertTrue(ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView()).toString(), shown);
        List<String> texts = ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("APPLE INC") && texts.contains("100") && texts.contains("19000.00"));
        assertTrue(texts.contains("2") && texts.contains("10.00"));
        assertFalse(texts.contains("MICROSOFT"));
    }
}
