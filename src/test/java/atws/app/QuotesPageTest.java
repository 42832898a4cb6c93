/*
 * Sets up a StandInServer with contract search, one AAPL contract and a MarketDataHandler price,
 * logs in and opens the quotes screen. It adds AAPL through the contract search and checks the
 * row, then changes the price on the handler and waits for the row to follow. addThroughSearch
 * plays both screens by hand: it starts the search activity from the recorded intent, picks the
 * single result, and hands that screen's result code and intent back to the quotes activity. rows
 * lays the list out at a fixed size before reading it; hasRow and the failure messages build on
 * it.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import atws.shared.dialogs.NavigationHolder;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The quotes screen from the nav menu: a new user's watchlist page; a contract added through the
 * add-row search shows the stand-in's live prices, and a price change reaches the row.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesPageTest {

    @Test
    public void addedRowShowsLivePrices() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        // The third price, 189.11, is the one the row is expected to show, and the update to
        // 190.01 below changes the same slot.
        md.setPrice("265598", "189.10", "189.12", "189.11");
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        home.findViewById(R.id.nav_menu_quotes).performClick();
        Activity quotes = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> quotes.findViewById(R.id.quotes_list) != null, 10000));
        RecyclerView list = quotes.findViewById(R.id.quotes_list);
        assertEquals("Watchlist", ((TextView) quotes.findViewById(R.id.quotes_tabs)).getText().toString());

        addThroughSearch(quotes, list, "AAPL");
        // rows(list) is the failure message, so a timeout reports what the list held.
        assertTrue(rows(list).toString(), TestSession.await(() -> hasRow(list, "AAPL", "189.11"), 20000));
        md.setPrice("265598", "190.00", "190.02", "190.01");
        assertTrue(rows(list).toString(), TestSession.await(() -> hasRow(list, "AAPL", "190.01"), 10000));
    }

    /**
     * The page's last row is the add-row entry: it opens the contract search, whose pick of the symbol's only
     * result comes back to the page.
     */
    static void addThroughSearch(Activity quotes, RecyclerView list, String symbol) {
        // Laying the list out first makes its children exist, so the last child clicked below is
        // the add row.
        rows(list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The search is started for a result; its intent is kept so that the result fed back at
        // the end can be matched to it.
        Intent search = shadowOf(quotes).peekNextStartedActivityForResult().intent;
        assertEquals(NavigationHolder.getWebNavigation().getQueryContractActivityClass().getName(), search.getComponent().getClassName());
        Activity searchScreen = TestSession.startNext(RuntimeEnvironment.getApplication());
        ((EditText) searchScreen.findViewById(R.id.cs_search_editor)).setText(symbol);
        RecyclerView found = searchScreen.findViewById(R.id.cs_results);
        // Exactly one result is required, so position 0 is the symbol's contract.
        assertTrue(TestSession.await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1, 10000));
        // Lays out the results list so that a view holder exists for position 0.
        rows(found);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestSession.await(searchScreen::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(searchScreen).getResultCode());
        TestSession.back();
        // Robolectric does not deliver the result on its own, so it is passed to the quotes
        // activity together with the original intent, from which the request code is found.
        shadowOf(quotes).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    }

    /**
     * True when a single row holds every given text, so symbol and price must share one row; an
     * empty list gives false, and no texts at all match any row.
     */
    static boolean hasRow(RecyclerView list, String... texts) {
        for (List<String> row : rows(list)) {
            if (row.containsAll(Arrays.asList(texts))) {
                return true;
            }
        }
        return false;
    }

    /** The texts of each shown row. */
    public static List<List<String>> rows(RecyclerView list) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 before it is read; only rows that fit in that area exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Empty text views add nothing, so each row holds only its shown strings, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
