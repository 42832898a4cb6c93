/*
 * Drives the unlimited trade history end to end. twoFills sets up a server with the
 * unlimited_trades feature and places two market orders. openHistory opens Orders & Trades from
 * the home screen that twoFills saved in s_home, so twoFills must run first. Rows are read by
 * binding adapter positions into fresh view holders. The test checks the date header and both
 * trades, reorders them through the sort sheet, and follows a tap on the AAPL trade into its
 * details. UnlimitedTradesOverflowTest and TradesScreenSwitchTest reuse these helpers.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.trades.TradeDetailsActivity;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Unlimited trade history: with the session's "unlimited_trades" feature, Orders & Trades
 * shows the whole trade history ("TR" with the history flag): a date header, then the day's trades;
 * a tap on a trade opens its details; the sort sheet reorders the day's trades.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlimitedTradesTest {
    /**
     * Set only by twoFills and null until then; openHistory and the other test classes open
     * screens from it.
     */
    static Activity s_home;

    @Test
    public void tradeHistoryFromTheNavMenu() throws Exception {
        OrderHandler orders = twoFills(10000);
        RecyclerView list = openHistory();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Three items: one date header and the two trades filled on the same day.
        assertTrue(TestSession.await(() -> adapter.getItemCount() == 3, 20000));
        Activity screen = activity(list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlimited_trades_list_container).getVisibility());
        // The has-more notice stays hidden because the history limit of 10000 exceeds the two
        // trades; UnlimitedTradesOverflowTest passes 1 to show it.
        assertEquals(View.GONE, screen.findViewById(R.id.unlimited_trades_has_more).getVisibility());
        // the date header, then the day's trades (the stand-in stamps both fills in the same second)
        assertTrue(row(list, 0).toString(), row(list, 0).get(0).matches("\\d{4}-\\d{2}-\\d{2}"));
        // The two trades can come in either order, so the AAPL row is located first; the sell is
        // then at 3 - aapl, that is 2 when AAPL is 1 and 1 when AAPL is 2.
        int aapl = row(list, 1).contains("AAPL NASDAQ") ? 1 : 2;
        List<String> buy = row(list, aapl);
        List<String> sell = row(list, 3 - aapl);
        assertTrue(sell.toString(), sell.contains("MSFT NASDAQ") && sell.contains("399.90"));
        // $1,901 is the buy's 10 shares times 190.10, shown without decimals.
        assertTrue(buy.toString(), buy.contains("AAPL NASDAQ") && buy.contains("190.10") && buy.contains("$1,901"));

        // the sort sheet: symbols Z-A puts MSFT first
        screen.findViewById(R.id.unlimited_trades_sort).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager();
        // The sheet may sit inside a child fragment, hence the recursive find; its view must exist
        // before its choices are searched.
        assertTrue(TestSession.await(() -> find(fragments, "sort") != null && find(fragments, "sort").getView() != null, 5000));
        androidx.fragment.app.Fragment sheet = find(fragments, "sort");
        View reversed = null;
        // Each child of the sheet's root is cast to TextView; if none matches
        // SORT_TRADES_SYMBOL_REVERSED, reversed stays null and performClick throws.
        ViewGroup choices = (ViewGroup) sheet.getView();
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (screen.getString(R.string.SORT_TRADES_SYMBOL_REVERSED).equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                reversed = choices.getChildAt(i);
            }
        }
        reversed.performClick();
        // After Z-A sorting, MSFT comes before AAPL, so it moves to position 1 just below the
        // header.
        assertTrue(TestSession.await(() -> row(list, 1).contains("MSFT NASDAQ") && row(list, 2).contains("AAPL NASDAQ"), 5000));
        assertEquals(screen.getString(R.string.SORT_TRADES_SYMBOL_REVERSED), ((TextView) screen.findViewById(R.id.unlimited_trades_sort_label)).getText().toString());

        // Position 2 now holds the AAPL trade; a freshly bound holder carries the row's click
        // handler even if the row is not laid out.
        RecyclerView.ViewHolder holder = holder(list, 2);
        holder.itemView.performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent details = shadowOf(app).peekNextStartedActivity();
        assertEquals(TradeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the trade as JSON: field "1" holds the symbol and field "21"
        // the id of the first order, the AAPL buy.
        JSONObject trade = new JSONObject(details.getStringExtra("atws.trade.unlimited.json"));
        assertEquals("AAPL", trade.getString("1"));
        assertEquals(Long.toString(orders.orders().get(0).id), trade.getString("21"));
        // the details screen asks the server for the trade by its order key
        Activity detailsScreen = TestSession.startNext(app);
        assertTrue(TestSession.await(() -> "AAPL".equals(((TextView) detailsScreen.findViewById(R.id.trade_details_title)).getText().toString()), 10000));
    }

    /** A session with the unlimited history, and a filled buy of 10 AAPL, then a filled sell of 5 MSFT. */
    static OrderHandler twoFills(int historyLimit) throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "unlimited_trades";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        // historyLimit caps how many trades the server sends for the history; 1 is fewer than the
        // two fills and triggers the has-more notice.
        TradesHandler.register(server, orders).historyLimit = historyLimit;
        s_home = TestSession.loginToHome();
        TestSession.sendMarketOrder("265598", "B", "10");
        // Each order is awaited before the next is sent, so orders().get(0) is always the AAPL
        // buy, which the details check depends on.
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        TestSession.sendMarketOrder("272093", "S", "5");
        assertTrue(TestSession.await(() -> orders.orders().size() == 2, 10000));
        return orders;
    }

    static RecyclerView openHistory() {
        Activity screen = TestSession.openFromNavMenu(s_home, R.id.nav_menu_trades);
        // Waits for the list to exist so callers never receive a null view.
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.unlimited_trades_list) != null, 20000));
        return screen.findViewById(R.id.unlimited_trades_list);
    }

    /**
     * Depth-first search: tries this manager's tag, then each fragment's child manager, stopping
     * at the first match; returns null if no level holds the tag.
     */
    private static androidx.fragment.app.Fragment find(androidx.fragment.app.FragmentManager manager, String tag) {
        androidx.fragment.app.Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = find(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    /**
     * A view's context can be a ContextWrapper around the activity, so base contexts are unwrapped
     * until an Activity appears; a non-wrapper, non-Activity context would fail the cast.
     */
    static Activity activity(View view) {
        android.content.Context context = view.getContext();
        while (!(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Creates and binds a detached holder for the position, with getItemViewType choosing the
        // header or trade layout, so a row can be read whether or not it is on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * The row's texts in view order, via TradesListTest.texts.
     */
    static List<String> row(RecyclerView list, int position) {
        return TradesListTest.texts(holder(list, position).itemView);
    }
}
