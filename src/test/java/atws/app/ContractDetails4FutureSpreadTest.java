package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import atws.shared.sectype.ContractDetailsNavigator;
import standin.FutureSpreadHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, future spread section (a section of the quote tab): shown when the server allows it for
 * the future ("future_spread"), it lists the symbol's calendar spreads, each month against the next, priced near
 * minus far from the stand-in's last prices; a month without a last price shows no price.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4FutureSpreadTest {

    @Test
    public void allowedSectionShowsCalendarSpreads() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("7001", "ES", "FUT", "CME", "USD", "ES DEC24");
        server.addContract("7002", "ES", "FUT", "CME", "USD", "ES MAR25");
        server.addContract("7003", "ES", "FUT", "CME", "USD", "ES JUN25");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("7001", "future_spread");
        md.setPrice("7001", "5999.75", "6000.25", "6000.00");
        md.setPrice("7002", "6049.75", "6050.25", "6050.50");
        server.register(MarketDataHandler.TYPE, md);
        server.register(FutureSpreadHandler.TYPE, new FutureSpreadHandler(md));

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "7001", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> {
            List<String> texts = ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView());
            return texts.contains("ES DEC24/ES MAR25  -50.50") && texts.contains("ES MAR25/ES JUN25  ");
        }, 60000));
    }
}
