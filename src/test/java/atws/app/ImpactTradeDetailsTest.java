package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.transactionhistory.ImpactTradeDetailsActivity;
import control.AppType;
import org.robolectric.Robolectric;
import standin.StandInServer;

/**
 * In the Impact build a tap on a trade of the trades list opens the Impact trade details, which
 * ask for the trade and list its fields under the trade's header.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactTradeDetailsTest {

    @Test
    public void impactBuildOpensImpactTradeDetails() throws Exception {
        try {
            Activity details = openImpactTradeDetails();
            ListView rows = details.findViewById(R.id.trade_list);
            // the header, then one row per field of the trade that has a value
            assertTrue(TestSession.await(() -> rows.getAdapter().getCount() > 2, 20000));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /** Logs in with an AAPL fill and taps it in the trades list in the Impact build (the caller sets the app type back): its details screen. */
    static Activity openImpactTradeDetails() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "seven_days_trades";
        Activity home = TestSession.loginWithAaplFill(server).home;

        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.trades_list) != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter().getCount() == 1, 20000));
        ListView list = screen.findViewById(R.id.trades_list);
        AppType.setCurrentApp(AppType.IMPACT);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImpactTradeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImpactTradeDetailsActivity.class, intent).setup().get();
    }
}
