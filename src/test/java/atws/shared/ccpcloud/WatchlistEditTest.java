/*
 * Takes a watchlist through its cloud lifecycle. After a seeded login, WatchlistToCcpStorageMgr
 * creates a local page and an instrument is added to it. The test then waits until the page holds
 * the id the cloud assigned, checks the stored name and conids, and removes the list by that id.
 * Each step polls for the result of the one before through TestSession.await.
 */
package atws.shared.ccpcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.userdata.WatchlistUtils;
import atws.app.TestSession;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractId;
import quote.QuoteItem;
import standin.CcpStorageHandler;
import standin.StandInServer;

/** A watchlist created locally reaches the cloud store; removing it by id removes it there. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistEditTest {

    @Test
    public void createdWatchlistReachesCloudAndRemovalToo() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        cloud.addWatchlist(TestSession.USER, "1", "Tech", 0, "265598");
        TestSession.loginToHome();
        // The seeded list has to be loaded before a new list is created.
        assertTrue(TestSession.await(() -> CloudWatchlistSyncTest.local("Tech") != null, 10000));

        // A one-element array lets the anonymous callback set a flag that the polling lambda can
        // read.
        boolean[] created = new boolean[1];
        WatchlistToCcpStorageMgr.saveNewWatchlist("Energy", new utils.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                created[0] = true;
            }

            @Override
            public void onFail(String reason) {
            }
        });
        assertTrue(TestSession.await(() -> created[0], 5000));
        WatchlistUtils.addInstrument(new QuoteItem(new ContractId("8894")), CloudWatchlistSyncTest.local("Energy"));
        UserPersistentStorage.getInstanceOrNull().runOnLoad(null);

        // the cloud stores it under a new id, which comes back to the local page
        assertTrue(TestSession.await(() -> !isEmpty(CloudWatchlistSyncTest.local("Energy").getId()), 10000));
        // The id is read only after it is non-empty, so it is the id the cloud assigned.
        String id = CloudWatchlistSyncTest.local("Energy").getId();
        assertEquals("Energy", cloud.watchlists(TestSession.USER).get(id).name);
        assertEquals(Arrays.asList("8894"), cloud.watchlists(TestSession.USER).get(id).conids());

        // No callback is passed, so completion is found by polling the cloud map.
        WatchlistToCcpStorageMgr.removeWatchlistById(id, null);
        assertTrue(TestSession.await(() -> !cloud.watchlists(TestSession.USER).containsKey(id), 10000));
        // By the time the cloud entry is gone, the local page has to be gone too.
        assertNull(CloudWatchlistSyncTest.local("Energy"));
        // The seeded Tech list must remain, which shows that removal affects only the given id.
        assertFalse(cloud.watchlists(TestSession.USER).isEmpty());
    }

    /**
     * Treats null and empty alike, so the wait works whether an unsaved page has no id or an empty
     * one.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
