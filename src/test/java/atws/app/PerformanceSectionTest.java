/*
 * Configures a StandInServer whose market data for conid 265598 carries field 9533 as "d",
 * registers contract details and a PERFORMANCE_DETAILS link, then opens that contract's details
 * and waits for the section stored under the session key. Its web view's loaded URL must begin
 * with the link's page. A second details screen, for conid 272093, is opened from the first. Once
 * its market data section exists and a pause has passed, no section may be stored under the
 * session key.
 */
package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.performance.PerformanceDetailsPage;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.shared.persistent.PersistentSettings;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The performance tab of contract details: a contract whose market data the stand-in gives
 * as deferred ("d") gets the Performance section, whose web view loads the PERFORMANCE_DETAILS
 * link the stand-in gives; a contract with real-time data gets no such section.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceSectionTest {

    @Test
    public void deferredContractShowsThePerformanceWebApp() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        // Only 265598 gets the field; the source returns null for any other conid, which leaves
        // 272093 without it later in the test.
        md.addFieldSource(conid -> "265598".equals(conid) ? Map.of(9533, "d") : null);
        ContractDetailsHandler.register(server, md);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/performance";
        server.addLink("PERFORMANCE_DETAILS", "perf1", page, "Performance");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", "STK", null);
        ContractDetailsActivity2 details = (ContractDetailsActivity2) TestSession.startNext(RuntimeEnvironment.getApplication());
        // The performance section is looked up under the session's key from PersistentSettings,
        // both here and for the second contract.
        String key = PersistentSettings.instance.getSessionKey();
        assertTrue(TestSession.await(() -> details.getSection(key) != null, 20000));
        WebView webView = ((PerformanceDetailsPage) details.getSection(key)).sectionWebApp().m_webView;
        assertNotNull(webView);
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 20000));
        // startsWith rather than equals, so the check holds whatever the app appends after the
        // page address; the URL is the failure message.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));

        new ContractDetailsNavigator().openContractThen(null, details, "272093", "STK", null);
        ContractDetailsActivity2 realTime = (ContractDetailsActivity2) TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> realTime.getSection(PersistentSettings.MARKET_DATA_SECTION.key()) != null, 20000));
        // The market data section shows that this screen has built its sections; the extra second
        // gives a late performance section time to appear before its absence is asserted.
        TestSession.await(() -> false, 1000);
        assertNull(realTime.getSection(key));
    }
}
