/*
 * Checks that a first login copies the user's cloud watchlists into local watchlist storage with
 * their names, ids and instrument order. The test seeds the cloud handler before login, waits for
 * the seeded lists to appear locally, then compares pages found by name through local with their
 * instruments listed by conids. Other tests in this package reuse both helpers.
 */
package atws.shared.ccpcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import atws.app.TestSession;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import quote.QuoteItem;
import standin.CcpStorageHandler;
import standin.StandInServer;

/** After the first login the user's cloud watchlists are in the local watchlist storage. */
@RunWith(RobolectricTestRunner.class)
public class CloudWatchlistSyncTest {

    @Test
    public void firstLoginTakesCloudWatchlists() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists,ccp_scanners";
        CcpStorageHandler cloud = new CcpStorageHandler();
        // The handler is registered and seeded before loginToHome, so the lists already exist when
        // the login-time sync runs.
        server.register(CcpStorageHandler.TYPE, cloud);
        cloud.addWatchlist(TestSession.USER, "1", "Tech", 0, "265598", "272093");
        cloud.addWatchlist(TestSession.USER, "2", "Banks", 0, "4391");

        TestSession.loginToHome();
        // Waits up to 10000 ms for Banks; Tech is read below without a wait of its own.
        assertTrue(TestSession.await(() -> local("Banks") != null, 10000));

        // The instruments must keep the order in which the conids were passed to addWatchlist.
        assertEquals(Arrays.asList("265598", "272093"), conids(local("Tech")));
        // The local page keeps the cloud id that was passed to addWatchlist.
        assertEquals("1", local("Tech").getId());
        assertEquals(Arrays.asList("4391"), conids(local("Banks")));
        // the sync is recorded as done, so the next login does not upgrade again
        assertTrue(UserPersistentStorage.getInstance().isCcpCloudMigrateDone());
    }

    /**
     * Returns null while the user's storage is not open yet or when no page has exactly this name,
     * so await can poll it before login finishes.
     */
    static QuotePagePersistentItem local(String name) {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        if (storage != null) {
            for (QuotePagePersistentItem page : storage.getEntries()) {
                if (name.equals(page.getName())) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Collects the contract key of each instrument in page order; page must not be null.
     */
    static List<String> conids(QuotePagePersistentItem page) {
        List<String> result = new ArrayList<>();
        for (QuoteItem q : page.getInstruments()) {
            result.add(q.contractKey());
        }
        return result;
    }
}
