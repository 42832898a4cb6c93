package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * Portfolio positions: the portfolio screen, opened from the nav menu, shows the account
 * values and the portfolio table (PortfolioTableAdapter on PortfolioTableModel): each position with
 * the values the stand-in computes from its positions, prices, previous closes and cash; a refresh
 * shows new prices, a tap on a position opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioPositionsTest {

    @Test
    public void positionsAndAccountValues() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "Microsoft");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        md.setPrice("272093", "399.90", "400.10", "400.00");
        server.register(MarketDataHandler.TYPE, md);
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("265598", "100", "150.25");
        positions.setPosition("272093", "-10", "410");
        PortfolioHandler portfolio = PortfolioHandler.register(server, md, positions);
        portfolio.setClose("265598", "188.00");
        portfolio.setCash(TestSession.ACCOUNT, "5000");

        Activity home = TestSession.loginToHome();
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_portfolio);
        RecyclerView rows = screen.findViewById(R.id.portfolio_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 3, 20000));
        // The portfolio table (PortfolioTableAdapter): the symbol, then the cells of the catalogue's
        // portfolio layout (last, market value, position, daily P&L); the cash row last.
        assertEquals("[Instrument, Last, Market Value, Position, Daily P&L]", texts(screen.findViewById(R.id.portfolio_header)));
        assertEquals("[AAPL, 190.00, 19000.00, 100, 200.00]", texts(rows, 0));
        assertEquals("[MSFT, 400.00, -4000.00, -10, ]", texts(rows, 1));
        assertEquals("[Cash, 5000.00]", texts(rows, 2));
        assertTrue(TestSession.await(() -> ((TextView) screen.findViewById(R.id.portfolio_account_values)).getText().length() > 0, 20000));
        assertEquals("Net liquidation 20000.00, cash 5000.00, market value 15000.00, unrealized P&L 4075.00, daily P&L 200.00",
            ((TextView) screen.findViewById(R.id.portfolio_account_values)).getText().toString());

        // A new price reaches the page when the user refreshes it; a tap on a row opens its details.
        md.setPrice("265598", "190.90", "191.10", "191.00");
        screen.findViewById(R.id.portfolio_refresh).performClick();
        assertTrue(TestSession.await(() -> texts(rows, 0).startsWith("[AAPL, 191.00, 19100.00"), 20000));
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationHolder.getWebNavigation().getContractDetailsActivityClass().getName(), details.getComponent().getClassName());
        assertEquals("265598", details.getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA));
    }

    /** The texts of the row's label and cells, in order. */
    private static String texts(RecyclerView rows, int i) {
        ViewGroup row = (ViewGroup) rows.getChildAt(i);
        List<String> texts = new ArrayList<>();
        TextView label = row.findViewById(R.id.cash_row_label);
        if (label != null) {
            texts.add(label.getText().toString());
        }
        ViewGroup cells = row.findViewById(R.id.portfolio_row_cells);
        for (int c = 0; c < cells.getChildCount(); c++) {
            texts.add(((TextView) cells.getChildAt(c)).getText().toString());
        }
        return texts.toString();
    }

    private static String texts(ViewGroup row) {
        while (row.getChildCount() == 1 && row.getChildAt(0) instanceof ViewGroup) {
            row = (ViewGroup) row.getChildAt(0);
        }
        List<String> texts = new ArrayList<>();
        for (int c = 0; c < row.getChildCount(); c++) {
            texts.add(((TextView) row.getChildAt(c)).getText().toString());
        }
        return texts.toString();
    }
}
