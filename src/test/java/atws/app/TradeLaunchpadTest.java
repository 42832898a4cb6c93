/*
 * Builds a server with AAPL, MSFT, a future, four more stocks, an AAPL position, cash, a close
 * price and two trade links. It then checks the trade launchpad opened from the nav menu. With no
 * recent instruments, the launchpad shows a Popular list of five stocks, the account totals line,
 * and one toolbox entry per trade link. The static helpers server(), rows(), rowText() and text()
 * are reused by TradeLaunchpadRecentTest, which relies on the same setup.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContractDetailsHandler;
import standin.InstrumentQueryHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * Trade launchpad from the nav menu: the account's totals from the stand-in's summary, the recent instruments
 * of the recurring-investment record feed or, while there are none, at most five popular ones that the stand-in names,
 * and the trade links.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLaunchpadTest {

    /**
     * Registers contracts, prices, a position, cash, a close price, the instrument query handler
     * and two links. Returns the server so callers can inspect its sessions.
     */
    static StandInServer server() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT");
        server.addContract("500001", "ESZ6", "FUT", "CME", "USD", "E-MINI S&P");
        // Adds STK1 to STK4 (ids 600001 to 600004), so there are more stocks than the five rows
        // the popular list shows.
        for (int i = 1; i <= 4; i++) {
            server.addContract("60000" + i, "STK" + i, "STK", "NYSE", "USD", "STOCK " + i);
        }
        // MSFT's prices; a row shows the third one, 400.00.
        md.setPrice("272093", "399.90", "400.10", "400.00");
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        // Holds 10 of contract 265598, the AAPL row; at 190 that is the 1900 part of the net
        // liquidation.
        positions.setPosition("265598", "10", "180");
        PortfolioHandler portfolio = PortfolioHandler.register(server, md, positions);
        portfolio.setCash(TestSession.ACCOUNT, "1000");
        portfolio.setClose("265598", "188");
        // The handler whose message type TradeLaunchpadRecentTest checks was never received.
        server.register(InstrumentQueryHandler.TYPE, new InstrumentQueryHandler());
        // Each link of kind trade becomes one toolbox entry, titled by its last argument, in the
        // order added.
        server.addLink("trade", "t1", "https://127.0.0.1/trade", "Options Lab");
        server.addLink("trade", "t2", "https://127.0.0.1/trade2", "Probability Lab");
        return server;
    }

    @Test
    public void popularInstrumentsAndTotals() throws Exception {
        server();
        Activity home = TestSession.loginToHome();
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trade_launchpad);

        // no recent instruments: the first five stocks of the stand-in's table (not the future, not the sixth)
        assertTrue(TestSession.await(() -> rows(screen).getChildCount() == 5, 20000));
        assertEquals("Popular", text(screen, R.id.trade_launchpad_title));
        // This wait's result is not asserted; the assertEquals lines below fail with the actual
        // text rather than a bare false.
        TestSession.await(() -> rowText(screen, 0).equals("AAPL  190.00") && rowText(screen, 1).equals("MSFT  400.00"), 20000);
        assertEquals("AAPL  190.00", rowText(screen, 0));
        assertEquals("MSFT  400.00", rowText(screen, 1));
        // 10 AAPL at 190 plus the cash; (190 - 188) x 10 today
        TestSession.await(() -> text(screen, R.id.trade_launchpad_totals)
                .equals("Net liquidation 2900.00, cash 1000.00, daily P&L 20.00"), 20000);
        // Same pattern: wait first, then assert, so a mismatch shows the real totals string.
        assertEquals("Net liquidation 2900.00, cash 1000.00, daily P&L 20.00", text(screen, R.id.trade_launchpad_totals));
        LinearLayout toolbox = screen.findViewById(R.id.trade_launchpad_toolbox);
        assertTrue(TestSession.await(() -> toolbox.getChildCount() == 2, 20000));
        assertEquals("Options Lab", ((TextView) toolbox.getChildAt(0)).getText().toString());
        assertEquals("Probability Lab", ((TextView) toolbox.getChildAt(1)).getText().toString());
    }

    /**
     * The launchpad's row container; rowText assumes each child is a single TextView.
     */
    static LinearLayout rows(Activity screen) {
        return screen.findViewById(R.id.trade_launchpad_list);
    }

    /**
     * getChildAt returns null past the last row, so an index beyond the count throws
     * NullPointerException.
     */
    static String rowText(Activity screen, int i) {
        return ((TextView) rows(screen).getChildAt(i)).getText().toString();
    }

    /**
     * Returns null when the screen has no view with that id, which is why callers compare with a
     * constant on the left.
     */
    static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
