package atws.activity.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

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
import atws.app.TestSession;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import quote.QuoteItem;
import standin.ScannerRunHandler;
import standin.StandInServer;

/** 05.2: the quotes screen's scanner page shows the live result of its scanner, which the server computes from its prices. */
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
        scans.setPrice("101", 105, 100);
        scans.setPrice("102", 95, 100);
        scans.setPrice("103", 102, 100);
        Activity home = TestSession.loginToHome();
        // the user's scanner page (as the scanners list saves it) is the current page
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrThrow();
        List<QuotePagePersistentItem> pages = new ArrayList<>(storage.getEntries());
        pages.add(0, new QuotePagePersistentItem(QuotePage.createScanner(null, "Gainers", false, null,
                "{\"scanCode\":\"TOP_PERC_GAIN\",\"instrument\":\"STK\"}", WatchlistUtils.PAGE_DEFAULTS)));
        boolean[] saved = new boolean[1];
        storage.saveQuotePagesInternal(pages, false, () -> saved[0] = true);
        assertTrue(TestSession.await(() -> saved[0], 5000));
        storage.setMode(0);

        home.findViewById(R.id.nav_menu_quotes).performClick();
        FragmentActivity quotes = (FragmentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        QuotesFragment fragment = (QuotesFragment) quotes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QuotesFragment).findFirst().get();
        QuotePage page = fragment.quotesSubscription().pageTracker().getCurrentPage();
        assertEquals("Gainers", page.getName());
        assertTrue(TestSession.await(() -> conids(page).equals(Arrays.asList(101, 103)), 10000));

        scans.setPrice("102", 110, 100);
        assertTrue(TestSession.await(() -> conids(page).size() == 3 && conids(page).contains(102), 10000));
    }

    static List<Integer> conids(QuotePage page) {
        List<Integer> result = new ArrayList<>();
        for (Object row : page.getRows()) {
            result.add(((QuoteItem) row).getConId());
        }
        return result;
    }
}
