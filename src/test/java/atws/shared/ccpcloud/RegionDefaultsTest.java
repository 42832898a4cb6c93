/*
 * Checks that at login a user with the watchlist feature gets the server's predefined list as a
 * local read-only page, even though the cloud already holds a list of the user's own. The page
 * must also get an id from WatchlistToCcpStorageMgr.nextWatchlistId, and the import must be
 * recorded in user storage.
 */
package atws.shared.ccpcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import atws.app.TestSession;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import standin.CcpStorageHandler;
import standin.StandInServer;

/**
 * A new user whose cloud holds no lists of reserved ids gets the region default
 * (predefined) watchlists of the login, read-only, and they are marked imported.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionDefaultsTest {

    @Test
    public void newUserGetsRegionDefaults() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists";
        // The predefined list is one comma-separated string; the test expects a page named Top 10
        // that holds the two conids which follow the name.
        server.user(TestSession.USER).predefinedWatchlists = "XTop 10,265598,272093";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        // The user's own list sits under id 150, and the defaults are still added beside it.
        cloud.addWatchlist(TestSession.USER, "150", "Mine", 0, "4391");

        TestSession.loginToHome();
        assertTrue(TestSession.await(() -> CloudWatchlistSyncTest.local("Top 10") != null, 10000));

        QuotePagePersistentItem page = CloudWatchlistSyncTest.local("Top 10");
        assertEquals(Arrays.asList("265598", "272093"), CloudWatchlistSyncTest.conids(page));
        // nextWatchlistId is read when the assertion runs, after the import, and compared as a
        // decimal string.
        assertEquals(String.valueOf(WatchlistToCcpStorageMgr.nextWatchlistId), page.getId());
        assertTrue(page.isReadOnlyFlag());
        assertTrue(UserPersistentStorage.getInstance().isRegionDefaultsImported());
    }
}
