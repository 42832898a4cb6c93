/*
 * Checks that a scanner page on the quotes screen tracks the server's scan results live. The
 * server gets three contracts, a scan handler fed with price pairs and a market data handler with
 * bid, ask and last. A scanner page is saved as the first quote page before the quotes screen
 * opens. Price moves on both handlers then add and reorder rows, and the subscribe counters
 * confirm no row was subscribed twice. The static helpers shown and conids are reused by the other
 * scanner tests.
 */
package atws.activity.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import quote.QuoteItem;
import standin.MarketDataHandler;
import standin.ScannerRunHandler;
import standin.StandInServer;

/** The quotes screen's scanner page shows the live result of its scanner, which the server computes from its prices. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPageFeedTest {

    @Test
    public void scannerPageFollowsServerPrices() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("101", "AAA", "STK", "NASDAQ", "USD", "Aaa");
        server.addContract("102", "BBB", "STK", "NYSE", "USD", "Bbb");
        server.addContract("103", "CCC", "STK", "NASDAQ", "USD", "Ccc");
        ScannerRunHandler scans = new ScannerRunHandler(server);
        server.register(ScannerRunHandler.TYPE, scans);
        // With these pairs the test expects the top-gain scan to return 101 then 103: 105 over 100
        // ranks ahead of 102 over 100, and 95 over 100 is left out.
        scans.setPrice("101", 105, 100);
        scans.setPrice("102", 95, 100);
        scans.setPrice("103", 102, 100);
        MarketDataHandler md = new MarketDataHandler();
        server.register(MarketDataHandler.TYPE, md);
        // Market data is set separately from the scan prices; the rows show the third value, so
        // AAA's row is matched on 105.00.
        md.setPrice("101", "104.90", "105.10", "105.00");
        md.setPrice("102", "94.90", "95.10", "95.00");
        md.setPrice("103", "101.90", "102.10", "102.00");
        Activity home = TestSession.loginToHome();
        // the user's scanner page (as the scanners list saves it) is the current page
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrThrow();
        // The stored entries are copied and the new list is written back through
        // saveQuotePagesInternal, whose callback sets the flag the await polls.
        List<QuotePagePersistentItem> pages = new ArrayList<>(storage.getEntries());
        pages.add(0, new QuotePagePersistentItem(QuotePage.createScanner(null, "Gainers", false, null,
                "{\"scanCode\":\"TOP_PERC_GAIN\",\"instrument\":\"STK\"}", WatchlistUtils.PAGE_DEFAULTS)));
        // A one-element array lets the lambda set a flag that the await can read, since lambdas
        // can only capture effectively final locals.
        boolean[] saved = new boolean[1];
        storage.saveQuotePagesInternal(pages, false, () -> saved[0] = true);
        assertTrue(TestSession.await(() -> saved[0], 5000));
        storage.setMode(0);

        home.findViewById(R.id.nav_menu_quotes).performClick();
        FragmentActivity quotes = (FragmentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        // The quotes activity may hold several fragments, so the QuotesFragment is picked out by
        // type.
        QuotesFragment fragment = (QuotesFragment) quotes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QuotesFragment).findFirst().get();
        QuotePage page = fragment.quotesSubscription().pageTracker().getCurrentPage();
        assertEquals("Gainers", page.getName());
        // Rows arrive asynchronously from the scan, so the conid order is polled until it is
        // exactly 101 then 103.
        assertTrue(TestSession.await(() -> conids(page).equals(Arrays.asList(101, 103)), 10000));
        // the scan's rows are drawn in its order with their prices once they arrive
        RecyclerView list = quotes.findViewById(R.id.quotes_list);
        // The rows' text is passed as the assertion message, so a timeout shows what was actually
        // drawn.
        assertTrue(QuotesPageTest.rows(list).toString(), TestSession.await(() -> shown(list, "AAA", "105.00", "CCC", "102.00"), 10000));

        // a price move adds a row in the scan's order, and another re-ranks the page
        md.setPrice("102", "109.90", "110.10", "110.00");
        // Both handlers move BBB to 110; at 110 over 100 it enters the scan ahead of AAA's 105 and
        // CCC's 102.
        scans.setPrice("102", 110, 100);
        assertTrue(QuotesPageTest.rows(list).toString(), TestSession.await(() -> shown(list, "BBB", "110.00", "AAA", "105.00", "CCC", "102.00"), 10000));
        md.setPrice("103", "111.90", "112.10", "112.00");
        // CCC at 112 over 100 now outranks BBB and AAA, so the page reorders without adding a row.
        scans.setPrice("103", 112, 100);
        assertTrue(QuotesPageTest.rows(list).toString(), TestSession.await(() -> shown(list, "CCC", "112.00", "BBB", "110.00", "AAA", "105.00"), 10000));
        // each shown row was subscribed once
        TestSession.await(() -> false, 2000);
        for (String key : new String[] {"101@NASDAQ", "102@NYSE", "103@NASDAQ"}) {
            // Keys are conid@exchange; a count of 1 means that adding and re-ranking rows did not
            // subscribe a contract again.
            assertEquals(key, 1, md.subscribeRequests(key));
        }
    }

    /** The shown contract rows begin with the symbols and prices, in this order. */
    public static boolean shown(RecyclerView list, String... symbolsAndPrices) {
        List<List<String>> rows = QuotesPageTest.rows(list);
        // Arguments are read in pairs: entry 2i is the symbol and 2i+1 the price expected in row
        // i, each matched by contains on that row's texts. For example
        // ("AAA","105.00","CCC","102.00") checks rows 0 and 1 only. Rows beyond the pairs are
        // ignored, and fewer rows than pairs gives false.
        for (int i = 0; i < symbolsAndPrices.length / 2; i++) {
            if (i >= rows.size() || !rows.get(i).contains(symbolsAndPrices[2 * i]) || !rows.get(i).contains(symbolsAndPrices[2 * i + 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the page's rows in order as conids, casting each row to QuoteItem; this order is what
     * the assertions compare.
     */
    static List<Integer> conids(QuotePage page) {
        List<Integer> result = new ArrayList<>();
        for (Object row : page.getRows()) {
            result.add(((QuoteItem) row).getConId());
        }
        return result;
    }
}
