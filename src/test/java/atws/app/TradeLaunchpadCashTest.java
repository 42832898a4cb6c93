package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContractDetailsHandler;
import standin.InstrumentQueryHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/** The trade launchpad's totals after a fill: the stand-in's cash pays for what was bought. */
@RunWith(RobolectricTestRunner.class)
public class TradeLaunchpadCashTest {

    @Test
    public void fillMovesTheCash() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        OrderHandler orders = OrderHandler.register(server, md, positions);
        PortfolioHandler.register(server, md, positions).setCash(TestSession.ACCOUNT, "5000");
        server.register(InstrumentQueryHandler.TYPE, new InstrumentQueryHandler());
        Activity home = TestSession.loginToHome();
        TestSession.sendMarketOrder("265598", "B", "10");
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && "Filled".equals(orders.orders().get(0).status), 20000));
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trade_launchpad);
        // 10 AAPL bought at the ask (190.10) and valued at the last (190.00): the cash pays for them
        TestSession.await(() -> "Net liquidation 4999.00, cash 3099.00, daily P&L 0.00".equals(TradeLaunchpadTest.text(screen, R.id.trade_launchpad_totals)), 20000);
        // From 5000 cash, 10 × 190.10 = 1901.00 leaves 3099.00, and adding 10 × 190.00 = 1900.00
        // of stock gives 4999.00. The wait's result is ignored, so this assertion reports the
        // actual text if it never matched.
        assertEquals("Net liquidation 4999.00, cash 3099.00, daily P&L 0.00", TradeLaunchpadTest.text(screen, R.id.trade_launchpad_totals));
    }
}
