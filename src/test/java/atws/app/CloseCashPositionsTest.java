package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.converter.CloseCurrenciesActivity;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import standin.ContractDetailsHandler;
import standin.CurrencyHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.StandInServer;

/**
 * Close cash positions from the portfolio page's menu: Convert, then Close Cash Positions in the sheet opens
 * the close-currencies screen, which lists the account's currencies with their balances from the stand-in (a currency
 * with no balance is not there).
 */
@RunWith(RobolectricTestRunner.class)
public class CloseCashPositionsTest {

    @Test
    public void portfolioMenuOpensTheAccountsCurrencies() throws Exception {
        StandInServer server = TestSession.server();
        Activity screen = openCloseCurrencies(server, new CurrencyHandler());
        ListView list = screen.findViewById(R.id.close_currencies_list);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20000));
        assertEquals("USD 1000.00", list.getAdapter().getItem(0));
        assertEquals("EUR 500.00", list.getAdapter().getItem(1));
        assertEquals(TestSession.ACCOUNT, ((TextView) screen.findViewById(R.id.close_currencies_account)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.close_currencies_loading).getVisibility());
    }

    /**
     * Logs in to the stand-in (the test account holds USD 1000, EUR 500 and no JPY), opens the portfolio, its menu's
     * Convert and the sheet's Close Cash Positions, and returns the screen that opens.
     */
    static Activity openCloseCurrencies(StandInServer server, CurrencyHandler currencies) throws Exception {
        return openFromConvertSheet(server, currencies, R.id.convert_sheet_close, CloseCurrenciesActivity.class);
    }

    /** The same way in, through the sheet's action (button id) that opens the screen. */
    static Activity openFromConvertSheet(StandInServer server, CurrencyHandler currencies, int action, Class<?> screen)
            throws Exception {
        MarketDataHandler md = TestSession.marketWithAapl(server);
        PortfolioHandler.register(server, md, ContractDetailsHandler.register(server, md));
        server.register(CurrencyHandler.TYPE, currencies.setBalance(TestSession.ACCOUNT, "USD", "1000")
                .setBalance(TestSession.ACCOUNT, "EUR", "500").setBalance(TestSession.ACCOUNT, "JPY", "0"));
        Application app = RuntimeEnvironment.getApplication();
        Activity portfolio = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_portfolio);
        TestSession.await(() -> false, 500);
        portfolio.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.convertButton).performClick();
        TestSession.await(() -> false, 300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(action).performClick();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertEquals(screen.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        return TestSession.startNext(app);
    }
}
