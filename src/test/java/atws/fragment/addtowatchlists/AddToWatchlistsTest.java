package atws.fragment.addtowatchlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import quote.QuoteItem;
import standin.CcpStorageHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details (reached from the contract search) adds its contract to a checked
 * watchlist and to one created in the add-to-watchlists sheet; both stored pages and the cloud hold it;
 * unchecking a page removes it there again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToWatchlistsTest {

    @Test
    public void checkedAndCreatedWatchlistsHoldTheContract() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        // Both features must be on for the search tree and the cloud watchlists to take part.
        server.user(TestSession.USER).features = "type_ahead,ccp_watchlists";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        // The cloud page has id "1" and is named Tech, and it holds only MSFT (272093).
        cloud.addWatchlist(TestSession.USER, "1", "Tech", 0, "272093");
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        // The cloud page must be copied into local storage before the test goes on; later checks
        // compare both stores.
        assertTrue(TestSession.await(() -> local("Tech") != null, 10000));

        FragmentActivity search = (FragmentActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        ((EditText) search.findViewById(R.id.cs_search_editor)).setText("AAPL");
        RecyclerView list = search.findViewById(R.id.cs_results);
        // the type-ahead tree: one group (AAPL); a tap picks its first contract
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 1, 10000));
        // The list has no laid-out window here, so it is measured and laid out at 1080x1920 by
        // hand; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick finishes the search; the next started activity is AAPL's details.
        assertTrue(TestSession.await(search::isFinishing, 10000));
        FragmentActivity details = (FragmentActivity) TestSession.startNext(app);

        details.findViewById(R.id.add_to_watchlist).performClick();
        assertTrue(TestSession.await(() -> sheet(details) != null, 5000));
        LinearLayout rows = sheet(details).findViewById(R.id.watchlist_rows);
        // Tech holds only MSFT, so it starts unchecked for AAPL.
        assertFalse(row(rows, "Tech").isChecked());
        row(rows, "Tech").performClick();
        ((EditText) sheet(details).findViewById(R.id.new_watchlist_name)).setText("Energy");
        sheet(details).findViewById(R.id.create_watchlist).performClick();
        // Creation is asynchronous; the new row appears already checked.
        assertTrue(TestSession.await(() -> row(rows, "Energy") != null && row(rows, "Energy").isChecked(), 10000));
        sheet(details).findViewById(R.id.done).performClick();

        // AAPL is appended after MSFT, so Tech reads MSFT then AAPL, and Energy holds only AAPL.
        assertTrue(TestSession.await(() -> conids(local("Energy")).equals(Collections.singletonList("265598")), 10000));
        assertEquals(Arrays.asList("272093", "265598"), conids(local("Tech")));
        assertTrue(TestSession.await(() -> cloud.watchlists(TestSession.USER).get("1").conids().equals(Arrays.asList("272093", "265598")), 10000));
        assertTrue(TestSession.await(() -> cloud.watchlists(TestSession.USER).values().stream()
                .anyMatch(p -> "Energy".equals(p.name) && p.conids().equals(Collections.singletonList("265598"))), 10000));

        // opened again, the sheet shows the pages holding the contract checked; unchecking one removes it there
        assertTrue(TestSession.await(() -> sheet(details) == null, 5000));
        details.findViewById(R.id.add_to_watchlist).performClick();
        assertTrue(TestSession.await(() -> sheet(details) != null && row(sheet(details).findViewById(R.id.watchlist_rows), "Tech").isChecked(), 5000));
        row(sheet(details).findViewById(R.id.watchlist_rows), "Tech").performClick();
        sheet(details).findViewById(R.id.done).performClick();
        // Unchecking Tech removes AAPL only there, leaving MSFT; Energy keeps AAPL.
        assertTrue(TestSession.await(() -> cloud.watchlists(TestSession.USER).get("1").conids().equals(Collections.singletonList("272093")), 10000));
        assertEquals(Collections.singletonList("272093"), conids(local("Tech")));
        assertEquals(Collections.singletonList("265598"), conids(local("Energy")));
    }

    /**
     * Returns null while no fragment is added under the tag "AddToWatchlists", or while it has no
     * view.
     */
    private static View sheet(FragmentActivity activity) {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddToWatchlists");
        return sheet == null ? null : sheet.getView();
    }

    /**
     * Every child is cast to CheckBox; returns null when no label matches.
     */
    private static CheckBox row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = (CheckBox) rows.getChildAt(i);
            if (name.equals(row.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first stored page with that name, or null.
     */
    private static QuotePagePersistentItem local(String name) {
        for (QuotePagePersistentItem page : UserPersistentStorage.getInstanceOrNull().getEntries()) {
            if (name.equals(page.getName())) {
                return page;
            }
        }
        return null;
    }

    /**
     * A null page gives an empty list, so a comparison before the page exists is simply false.
     * Each instrument is cast to QuoteItem, and the list keeps the stored order, which the equals
     * checks depend on.
     */
    private static List<String> conids(QuotePagePersistentItem page) {
        return page == null ? Collections.emptyList() : page.getInstruments().stream().map(q -> String.valueOf(((QuoteItem) q).getContractId().getConId())).toList();
    }
}
