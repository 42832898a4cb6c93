package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.persistent.PersistentSettings2;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * The portfolio table's refresh rules: a pull to refresh with a sort pending tells the user that
 * the rows are sorted by the new data, and clears the pending sort after two seconds; rows that
 * come while the page is not bound (paused) wait in the table's queue and show when it binds again.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRefreshTest {

    @Test
    public void pullToRefreshAndQueuedRows() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("265598", "100", "150.25");
        PortfolioHandler.register(server, md, positions);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_portfolio);
        RecyclerView rows = screen.findViewById(R.id.portfolio_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 2, 20000));
        PortfolioFragment page = (PortfolioFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0)
            .getChildFragmentManager().findFragmentById(R.id.portfolio_page);
        TextView banner = screen.findViewById(R.id.refresh_banner);

        // A pull with a sort pending: the new price shows and the banner says the rows are sorted.
        PersistentSettings2.registry.setSortPending(true);
        md.setPrice("265598", "190.90", "191.10", "191.00");
        page.adapter().getRefreshController().onRefresh();
        assertTrue(TestSession.await(() -> last(rows).equals("191.00"), 20000));
        assertTrue(TestSession.await(() -> banner.getVisibility() == View.VISIBLE && "Sorted by the latest data".equals(banner.getText().toString()), 5000));
        // Two seconds later the sort is no longer pending and the banner invites the next pull.
        assertTrue(TestSession.await(() -> !PersistentSettings2.registry.isSortPending(), 5000));
        assertTrue(TestSession.await(() -> "Pull down to refresh and sort".equals(banner.getText().toString()), 5000));

        // Rows that come while the page is unbound wait; they show once it is bound again.
        page.unbindTable();
        md.setPrice("265598", "191.90", "192.10", "192.00");
        page.adapter().reloadPortfolio();
        assertFalse(TestSession.await(() -> last(rows).equals("192.00"), 3000));
        page.bindTable();
        assertTrue(TestSession.await(() -> last(rows).equals("192.00"), 5000));
    }

    /** The last-price cell of the first row. */
    private static String last(RecyclerView rows) {
        if (rows.getChildCount() == 0) {
            return "";
        }
        ViewGroup cells = rows.getChildAt(0).findViewById(R.id.portfolio_row_cells);
        return ((TextView) cells.getChildAt(1)).getText().toString();
    }
}
