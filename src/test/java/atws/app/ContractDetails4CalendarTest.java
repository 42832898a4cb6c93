/*
 * Opens contract details for a contract whose only allowed section is "calendar" and checks that
 * the calendar section shows the server's calendar link. The server is set up before login: the
 * feature flag, market data, the allowed section, a single sign-on handler and a link of kind
 * "cd_calendar". The test waits for a calendar fragment, checks that it is resumed, then waits for
 * its web view to load the link's address followed by a query string.
 */
package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails4.section.ContractDetails4CalendarFragment;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Contract details 4 calendar web section: where the server allows it ("calendar") the quote tab shows the
 * calendar section with the page of the server's calendar link.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4CalendarTest {

    @Test
    public void allowedSectionShows() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.setAllowedSections("265598", "calendar");
        server.register(SsoHandler.TYPE, new SsoHandler());
        server.addLink("cd_calendar", "c1", "http://127.0.0.1:1/calendar", "Calendar");

        Activity home = TestSession.loginToHome();
        // The navigator only starts the activity; startNext takes that started activity from the
        // application so the test can drive it.
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        FragmentActivity details = (FragmentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        // The section's fragment is added asynchronously and may sit inside a tab's child
        // fragments, so the test polls for up to 20 seconds.
        assertTrue(TestSession.await(() -> find(details.getSupportFragmentManager()) != null, 20000));

        assertTrue(find(details.getSupportFragmentManager()).isResumed());
        // the page of the server's calendar link, for the contract
        assertTrue(TestSession.await(() -> String.valueOf(shadowOf(find(details.getSupportFragmentManager()).webView()).getLastLoadedUrl())
                .startsWith("http://127.0.0.1:1/calendar?"), 20000));
    }

    /**
     * Searches depth first: each fragment is tested first, then its child fragments, and the first
     * match is returned; null if none is found.
     */
    private static ContractDetails4CalendarFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // A calendar fragment that is not added does not count, but its own children are still
            // searched.
            if (f instanceof ContractDetails4CalendarFragment && f.isAdded()) {
                return (ContractDetails4CalendarFragment) f;
            }
            ContractDetails4CalendarFragment child = find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
