package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.recurringinvestment.RecurringInvestmentManager;
import standin.RecurringCountersHandler;
import standin.StandInServer;

/**
 * Recurring investment counters on the trade launchpad (11.5, RecurringInvestmentViewModel): with
 * recurring investments on (the server's recurring investment link at login), the launchpad shows the number of the account's plans and how many are
 * active, paused and pending, as the stand-in counts them (not another account's plans).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLaunchpadCountersTest {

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
}
