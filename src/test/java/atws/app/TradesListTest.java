package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
 * Trades list: the nav menu's Orders & Trades shows today's trades, which the stand-in makes
 * from the fills of the user's orders ("TR"); a tap on a trade opens its details;
 * the day strip's "Yesterday" asks for that day only, which has no trades.
 */
@RunWith(RobolectricTestRunner.class)
public class TradesListTest {

    @Test
    public void todaysTradesFromTheNavMenu() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "seven_days_trades";
        MarketDataHandler md = TestSession.marketWithAaplAndMsft(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);

        Activity home = TestSession.loginToHome();
        TestSession.sendMarketOrder("265598", "B", "10");
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        TestSession.sendMarketOrder("272093", "S", "5");
        assertTrue(TestSession.await(() -> orders.orders().size() == 2, 10000));

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.trades_list) != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter().getCount() == 2, 20000));
        ListView list = screen.findViewById(R.id.trades_list);
        List<String> first = texts(list.getAdapter().getView(0, null, list));
        List<String> second = texts(list.getAdapter().getView(1, null, list));
        // both fills of today (the stand-in stamps a fill when it first reports it: the same second here)
        assertTrue(first + " " + second, first.contains("AAPL") && second.contains("MSFT") || first.contains("MSFT") && second.contains("AAPL"));
        assertTrue(first.toString(), first.contains("AAPL") ? first.contains("190.10") : first.contains("399.90"));
        int aapl = first.contains("AAPL") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(aapl, null, list), aapl, aapl);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TradeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Long.toString(orders.orders().get(0).id), details.getStringExtra("atws.trade.execId"));

        androidx.recyclerview.widget.RecyclerView days = screen.findViewById(R.id.dayRecyclerView);
        // a tap on a day row goes to its adapter's onItemClick (BaseRecyclerAdapter.BaseViewHolder)
        assertTrue(days.getAdapter() instanceof atws.shared.ui.BaseRecyclerAdapter);
        ((atws.shared.ui.BaseRecyclerAdapter) days.getAdapter()).onItemClick(1);
        assertTrue(TestSession.await(() -> list.getAdapter().getCount() == 0
                && screen.findViewById(R.id.placeholder).getVisibility() == View.VISIBLE, 20000));
    }

    /** The texts of the view and its descendants, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
