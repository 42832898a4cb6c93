package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import atws.shared.app.LogoutHelper;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import control.AppController;
import control.LogoffType;
import standin.RecurringCountersHandler;
import standin.StandInServer;

/**
 * Recurring investment counters on the trade launchpad (RecurringInvestmentViewModel): a login without the
 * server's recurring investment link shows none; with
 * recurring investments on (the server's recurring investment link at login), the launchpad shows the number of the account's plans and how many are
 * active, paused and pending, as the stand-in counts them (not another account's plans).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradeLaunchpadCountersTest {

    /**
     * The case's session ends, so that the next one starts at the login screen (a login within a second of the last is
     * dropped); the case without the link goes first, as a later login keeps the links that an earlier one stored.
     */
    @After
    public void logOut() {
        if (AppController.getInstance().isLoggedIn()) {
            LogoutHelper.logout(LogoffType.REGULAR);
            TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000);
        }
        TestSession.await(() -> false, 1100);
    }

    @Test
    public void countersOfTheAccountsPlans() throws Exception {
        StandInServer server = TradeLaunchpadTest.server();
        RecurringCountersHandler plans = RecurringCountersHandler.register(server);
        plans.addPlan(TestSession.ACCOUNT, "active");
        plans.addPlan(TestSession.ACCOUNT, "active");
        plans.addPlan(TestSession.ACCOUNT, "paused");
        plans.addPlan(TestSession.ACCOUNT, "pending");
        plans.addPlan("U9999999", "active");
        server.addLink("recurring_investment", "ri1", "https://127.0.0.1/recurring", "Recurring investments");

        Activity home = TestSession.loginToHome();
        assertTrue(TestSession.await(() -> RecurringInvestmentManager.getInstance().isEnabled(), 20000));
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trade_launchpad);
        TextView counters = screen.findViewById(R.id.trade_launchpad_counters);
        assertTrue(TestSession.await(() -> counters.getText().toString()
                .equals("Recurring investments: 4 (active 2, paused 1), pending 1"), 20000));
    }

    @Test
    public void countersAreOffWithoutTheLink() throws Exception {
        RecurringCountersHandler.register(TradeLaunchpadTest.server()).addPlan(TestSession.ACCOUNT, "active");

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trade_launchpad);
        assertTrue(TestSession.await(() -> TradeLaunchpadTest.rows(screen).getChildCount() == 5, 20000));
        assertFalse(TestSession.await(() -> TradeLaunchpadTest.text(screen, R.id.trade_launchpad_counters).length() > 0, 3000));
    }
}
