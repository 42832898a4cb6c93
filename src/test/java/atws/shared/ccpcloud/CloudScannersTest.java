/*
 * Enables cloud watchlists and scanners for the test user, registers storage and scanner-run
 * handlers, and seeds cloud scanner 7 plus two contracts with prices. A device scanner list is
 * written to the SCANNERS setting before login so that the first login migrates it.
 * CloudWatchlistSyncTest.local then finds the migrated and added pages by name. Scanner 7 is run
 * directly and then through the Quotes screen. Last, scanner 57, added while Quotes is closed, is
 * checked to survive a price move. Each storage read comes after a successful await, because
 * syncing with the server is asynchronous.
 */
package atws.shared.ccpcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import ac.ScannerResult;
import app.quotes.page.QuotesPageTracker;
import atws.activity.quotes.QuotesFragment;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.QuotePagePersistentItem;
import quote.QuoteItem;
import standin.CcpStorageHandler;
import standin.ScannerRunHandler;
import standin.StandInServer;
import utils.ResponseCallback;

/**
 * The scanners kept on the device move to the cloud at the first login and come back
 * as scanner pages; a scanner of the cloud library is added as a page and runs, and the quotes
 * screen shows it with its parameters kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScannersTest {

    @Test
    public void legacyScannersMigrateAndLibraryScannerIsAdded() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists,ccp_scanners";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        // Scanner 7 exists only in the cloud library until addScannerFromLibrary copies it into
        // the local pages below.
        cloud.addScanner(TestSession.USER, "7", "Rising", new JSONObject().put("instrument", "STK").put("scanCode", "TOP_PERC_GAIN"));
        ScannerRunHandler scans = new ScannerRunHandler(server);
        server.register(ScannerRunHandler.TYPE, scans);
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple");
        server.addContract("4391", "AMD", "STK", "NASDAQ", "USD", "AMD");
        // 265598 gets 110 against 100 and 4391 gets 90 against 100; with these prices the scan
        // result below holds only 265598@NASDAQ.
        scans.setPrice("265598", 110, 100);
        scans.setPrice("4391", 90, 100);
        TestSession.openLoginScreen();
        // Written after the login screen opens but before login, so the migration at the first
        // login finds it.
        PersistentSettings2.registry.putString("SCANNERS", "[{\"name\":\"Gainers\",\"params\":{\"type\":\"TOP_PERC_GAIN\"}}]");

        Activity home = TestSession.loginToHome();
        assertTrue(TestSession.await(() -> CloudWatchlistSyncTest.local("Gainers") != null, 30000));
        QuotePagePersistentItem migrated = CloudWatchlistSyncTest.local("Gainers");
        assertEquals(QuotePageType.SCANNER, migrated.getPageType());
        // The migrated page's id is the key it has in cloud storage, which links the local page to
        // its cloud entry.
        assertEquals("Gainers", cloud.scanners(TestSession.USER).get(migrated.getId()).name);

        // Quotes, once shown, shows the pages stored after it too
        TestSession.openFromNavMenu(home, R.id.nav_menu_quotes);
        TestSession.back();
        WatchlistToCcpStorageMgr.addScannerFromLibrary("7", "Rising", false, null);
        assertTrue(TestSession.await(() -> CloudWatchlistSyncTest.local("Rising") != null, 30000));
        QuotePagePersistentItem added = CloudWatchlistSyncTest.local("Rising");
        assertEquals("7", added.getId());
        assertEquals("TOP_PERC_GAIN", new JSONObject(added.getScannerJson()).getString("scanCode"));

        ScannerResult[] result = new ScannerResult[1];
        WatchlistToCcpStorageMgr.runScanner("7", false, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = (ScannerResult) data;
            }
        });
        assertTrue(TestSession.await(() -> result[0] != null, 10000));
        assertEquals("Rising", result[0].serverName);
        // Each row is a conid@exchange string.
        assertEquals(Arrays.asList("265598@NASDAQ"), result[0].rows);

        // Quotes shows the stored scanner pages; the added one runs with its parameters, which it keeps
        FragmentActivity quotes = (FragmentActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_quotes);
        // Picks the QuotesFragment from the activity's fragments; get() fails the test if there is
        // none.
        QuotesPageTracker pages = ((QuotesFragment) quotes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QuotesFragment).findFirst().get()).quotesSubscription().pageTracker();
        assertEquals("Rising", pages.getCurrentPage().getName());
        assertTrue(TestSession.await(() -> pages.getCurrentPage().getRows().size() == 1, 20000));
        assertEquals(265598, ((QuoteItem) pages.getCurrentPage().getRows().get(0)).getConId());
        TestSession.back();
        // After Quotes is left, the stored JSON still has its scanCode, so showing and running the
        // page kept its parameters.
        assertEquals("TOP_PERC_GAIN", new JSONObject(CloudWatchlistSyncTest.local("Rising").getScannerJson()).getString("scanCode"));
        // The cloud entry for 7 also stays in place.
        assertTrue(cloud.scanners(TestSession.USER).containsKey("7"));

        // a closed Quotes screen runs no scan: a library scanner added since stays at the next price move (no remove "SR")
        cloud.addScanner(TestSession.USER, "57", "Fallers", new JSONObject().put("instrument", "STK").put("scanCode", "TOP_PERC_LOSE"));
        WatchlistToCcpStorageMgr.addScannerFromLibrary("57", "Fallers", false, null);
        assertTrue(TestSession.await(() -> CloudWatchlistSyncTest.local("Fallers") != null, 30000));
        // 265598 drops to 95 against 100 while Quotes is closed.
        scans.setPrice("265598", 95, 100);
        // The condition never holds, so this is a fixed three-second wait for any reaction to the
        // price change.
        TestSession.await(() -> false, 3000);
        assertTrue(CloudWatchlistSyncTest.local("Fallers") != null);
        // Scanner 57 is still present both locally and in the cloud after the price move.
        assertTrue(cloud.scanners(TestSession.USER).containsKey("57"));
    }
}
