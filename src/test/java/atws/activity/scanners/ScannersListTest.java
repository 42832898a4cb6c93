/*
 * Walks the scanner-creation flow. The list fragment's first config item opens an instrument
 * picker, and the chosen instrument opens a scan-type picker limited to that instrument. Each
 * picker finishes with a result that the test replays into the activity below it with
 * receiveResult, then goes back. The new scanner is checked on screen, in user storage and by
 * running it. It is then removed through the list's context menu.
 */
package atws.activity.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import atws.activity.quotes.QuotesFromScannerActivity;
import atws.activity.quotes.ScannerPageFeedTest;
import atws.app.QuotesPageTest;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.persistent.UserPersistentStorage;
import standin.MarketDataHandler;
import standin.ScannerParamsHandler;
import standin.ScannerRunHandler;
import standin.StandInServer;

/** The nav menu's scanners list; a scanner is created through the instrument and type pickers and removed. */
@RunWith(RobolectricTestRunner.class)
public class ScannersListTest {

    @Test
    public void createsScannerFromPickersAndRemovesIt() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("201", "ESZ6", "FUT", "CME", "USD", "E-mini S&P");
        server.addContract("202", "NQZ6", "FUT", "CME", "USD", "E-mini Nasdaq");
        ScannerRunHandler scans = new ScannerRunHandler(server);
        server.register(ScannerRunHandler.TYPE, scans);
        // The scan prices give 202 a gain of 106 over 100 and 201 one of 103 over 100, so the
        // results list NQZ6 ahead of ESZ6.
        scans.setPrice("201", 103, 100);
        scans.setPrice("202", 106, 100);
        MarketDataHandler md = new MarketDataHandler();
        server.register(MarketDataHandler.TYPE, md);
        md.setPrice("201", "102.90", "103.10", "103.00");
        md.setPrice("202", "105.90", "106.10", "106.00");
        // Two instruments and two scan types are offered; only TOP_PERC_GAIN lists FUT, so the
        // type picker for US Futures shows a single row.
        server.register(ScannerParamsHandler.TYPE, new ScannerParamsHandler()
                .addInstrument("STK", "US Stocks", "STK.US.MAJOR").addInstrument("FUT", "US Futures", "FUT.US")
                .addScanType("TOP_PERC_GAIN", "Top % Gainers", "STK", "FUT").addScanType("HOT_BY_VOLUME", "Hot by Volume", "STK"));
        Application app = RuntimeEnvironment.getApplication();
        TestSession.loginToHome().findViewById(R.id.nav_menu_scanners).performClick();
        Activity root = TestSession.startNext(app);
        ScannersListFragment list = (ScannersListFragment) ((FragmentActivity) root).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScannersListFragment).findFirst().get();
        ListView scanners = list.getView().findViewById(android.R.id.list);
        // No scanner is stored after login, so the list starts empty.
        assertEquals(0, scanners.getCount());

        // The first config item is performed to open the instrument picker.
        list.configItemsList().get(0).perform();
        Activity instruments = TestSession.startNext(app);
        ListView instrumentList = instruments.findViewById(android.R.id.list);
        assertTrue(TestSession.await(() -> instrumentList.getCount() == 2, 10000));
        // Position 1 is US Futures, the second instrument added above.
        instrumentList.performItemClick(null, 1, 1);
        Activity types = TestSession.startNext(app);
        ListView typeList = types.findViewById(android.R.id.list);
        assertTrue(TestSession.await(() -> typeList.getCount() == 1, 10000));
        typeList.performItemClick(null, 0, 0);
        // Picking a type finishes the type picker at once.
        assertTrue(types.isFinishing());
        // receiveResult replays the type picker's result into the instrument picker, which then
        // finishes; back removes it.
        shadowOf(instruments).receiveResult(types.getIntent(), Activity.RESULT_OK, shadowOf(types).getResultIntent());
        TestSession.back();
        assertTrue(instruments.isFinishing());
        // The same hand-off one level up delivers the instrument picker's result to the list
        // activity, after which the new scanner appears.
        shadowOf(root).receiveResult(instruments.getIntent(), Activity.RESULT_OK, shadowOf(instruments).getResultIntent());
        TestSession.back();

        assertTrue(TestSession.await(() -> scanners.getCount() == 1, 10000));
        // The label joins the scan type's name with the instrument's name in parentheses.
        assertEquals("Top % Gainers (US Futures)", scanners.getItemAtPosition(0).toString());
        // The stored scanner JSON carries the chosen instrument's location code, FUT.US.
        assertTrue(UserPersistentStorage.getInstanceOrThrow().getEntries().stream()
                .anyMatch(p -> String.valueOf(p.getScannerJson()).contains("\"location\":\"FUT.US\"")));

        // the picked scanner's results show its rows in the scan's order with their prices
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Earlier queued starts were drained, so the next started activity is the results screen.
        scanners.performItemClick(null, 0, 0);
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Activity results = TestSession.startNext(app);
        assertTrue(results instanceof QuotesFromScannerActivity);
        RecyclerView rows = results.findViewById(R.id.quotes_list);
        assertTrue(QuotesPageTest.rows(rows).toString(), TestSession.await(() -> ScannerPageFeedTest.shown(rows, "NQZ6", "106.00", "ESZ6", "103.00"), 10000));
        TestSession.back();

        // onContextItemSelected is called directly, with a menu item whose menu info points at
        // position 0, the only scanner, instead of going through a long press.
        list.onContextItemSelected(new RoboMenuItem(R.id.remove_scanner) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        assertTrue(TestSession.await(() -> scanners.getCount() == 0, 10000));
    }
}
