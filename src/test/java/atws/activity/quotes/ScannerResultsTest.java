/*
 * Runs a scanner from the nav menu's scanners list and saves its result as a watchlist. Three
 * contracts are scanned, but the scanner carries a NASDAQ location, so BBB on NYSE is left out and
 * only CCC and AAA remain. A watchlist page and the scanner are saved to user storage before the
 * list opens. Tapping the scanner starts the results activity, whose save button writes a new
 * watchlist and shows a snackbar; the screen must finish once that message is gone.
 */
package atws.activity.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.quotes.page.QuotePage;
import app.userdata.WatchlistUtils;
import atws.app.R;
import atws.app.QuotesPageTest;
import atws.app.TestSession;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import standin.MarketDataHandler;
import standin.ScannerRunHandler;
import standin.StandInServer;

/**
 * Scanner results, shown on a temporary page: a tap on a scanner of the scanners list opens its
 * result as a quotes page; "Save as Watchlist" keeps the result as a new watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerResultsTest {

    @Test
    public void scannerResultIsShownAndSavedAsWatchlist() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("101", "AAA", "STK", "NASDAQ", "USD", "Aaa");
        server.addContract("102", "BBB", "STK", "NYSE", "USD", "Bbb");
        server.addContract("103", "CCC", "STK", "NASDAQ", "USD", "Ccc");
        // addLocation maps the scanner's location code to NASDAQ, which is what leaves 102 on NYSE
        // out of the expected result despite its 120 over 100.
        ScannerRunHandler scans = new ScannerRunHandler(server).addLocation("STK.US.NASDAQ", "NASDAQ");
        server.register(ScannerRunHandler.TYPE, scans);
        scans.setPrice("101", 101, 100);
        scans.setPrice("102", 120, 100);
        scans.setPrice("103", 110, 100);
        MarketDataHandler md = new MarketDataHandler();
        server.register(MarketDataHandler.TYPE, md);
        // No market data is set for 102, which never appears among the rows.
        md.setPrice("101", "100.90", "101.10", "101.00");
        md.setPrice("103", "109.90", "110.10", "110.00");
        Activity home = TestSession.loginToHome();
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrThrow();
        // the user holds a watchlist page besides the scanner
        List<QuotePagePersistentItem> pages = new ArrayList<>(storage.getEntries());
        // A watchlist page sits beside the scanner, so the scanners list has to pick the scanner
        // out of more than one stored page.
        pages.add(new QuotePagePersistentItem(new QuotePage("Tech", false, false, WatchlistUtils.PAGE_DEFAULTS)));
        pages.add(new QuotePagePersistentItem(QuotePage.createScanner(null, "Nasdaq gainers", false, null,
                "{\"scanCode\":\"TOP_PERC_GAIN\",\"instrument\":\"STK\",\"location\":\"STK.US.NASDAQ\"}", WatchlistUtils.PAGE_DEFAULTS)));
        boolean[] saved = new boolean[1];
        storage.saveQuotePagesInternal(pages, false, () -> saved[0] = true);
        assertTrue(TestSession.await(() -> saved[0], 5000));

        Application app = RuntimeEnvironment.getApplication();
        home.findViewById(R.id.nav_menu_scanners).performClick();
        Activity root = TestSession.startNext(app);
        ListView scanners = root.findViewById(android.R.id.list);
        // One list entry while storage holds more than one page shows that the list counts only
        // scanner pages.
        assertTrue(TestSession.await(() -> scanners.getCount() == 1, 5000));
        assertTrue(storage.getEntries().size() > 1);
        // the login flow queues a reorder of the login screen after the home screen; not this test's
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
        }
        // Position 0 is the only scanner. The click starts its results asynchronously, so the next
        // started activity is awaited rather than read at once.
        scanners.performItemClick(null, 0, 0);
        assertTrue(TestSession.await(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null, 10000));
        FragmentActivity results = (FragmentActivity) TestSession.startNext(app);
        assertTrue(results instanceof QuotesFromScannerActivity);
        // The results activity holds its fragment at index 0.
        QuotesFromScannerFragment fragment = (QuotesFromScannerFragment) results.getSupportFragmentManager().getFragments().get(0);
        QuotePage page = fragment.quotesSubscription().pageTracker().getCurrentPage();
        assertEquals("Nasdaq gainers", page.getName());
        // The order comes from the scan: CCC's 110 over 100 ranks ahead of AAA's 101 over 100.
        assertEquals(Arrays.asList(103, 101), ScannerPageFeedTest.conids(page));
        RecyclerView list = results.findViewById(R.id.quotes_list);
        assertTrue(QuotesPageTest.rows(list).toString(), TestSession.await(() -> ScannerPageFeedTest.shown(list, "CCC", "110.00", "AAA", "101.00"), 10000));

        fragment.getView().findViewById(R.id.save_symbols).performClick();
        // The save is asynchronous, so storage is polled for a watchlist whose name ends with the
        // scanner's name and holds both scanned instruments.
        assertTrue(TestSession.await(() -> storage.getEntries().stream().anyMatch(p -> p.getPageType() == QuotePageType.WATCHLIST
                && p.getName().endsWith("Nasdaq gainers") && p.getInstruments().size() == 2), 10000));
        // The name is read from the first stored entry, and the snackbar must quote it in full.
        String name = storage.getEntries().get(0).getName();
        // the success message shows on the screen, which closes once the message is gone
        assertTrue(TestSession.await(() -> results.findViewById(com.google.android.material.R.id.snackbar_text) != null, 5000));
        TextView message = results.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Scanner results saved as watchlist " + name, message.getText().toString());
        // The screen must still be open while the message shows, and then finish within 10 s.
        assertTrue(!results.isFinishing());
        assertTrue(TestSession.await(results::isFinishing, 10000));
    }
}
