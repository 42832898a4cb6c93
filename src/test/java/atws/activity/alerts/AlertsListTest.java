package atws.activity.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.R;
import atws.app.TestSession;
import standin.AlertsHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The alerts list, opened from the nav menu, shows the user's price alerts with whether each has
 * triggered, as the stand-in computes it from the contract's last price; an alert stays triggered.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsListTest {

    @Test
    public void alertsWithTriggeredState() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        AlertsHandler alerts = AlertsHandler.register(server, md);
        alerts.addAlert("Breakout", "265598", ">=", "200");
        alerts.addAlert("Dip", "265598", "<=", "195");

        Activity home = TestSession.loginToHome();
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_alerts);
        LinearLayout rows = screen.findViewById(R.id.alerts_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 2, 20000));
        assertEquals("Breakout: AAPL >= 200, active", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Dip: AAPL <= 195, triggered", ((TextView) rows.getChildAt(1)).getText().toString());

        // The price crosses 200 while the list is closed: opened again, both alerts have triggered.
        md.setPrice("265598", "200.90", "201.10", "201.00");
        screen.finish();
        Activity again = TestSession.openFromNavMenu(TestSession.back(), R.id.nav_menu_alerts);
        LinearLayout rows2 = again.findViewById(R.id.alerts_rows);
        assertTrue(TestSession.await(() -> rows2.getChildCount() == 2, 20000));
        assertEquals("Breakout: AAPL >= 200, triggered", ((TextView) rows2.getChildAt(0)).getText().toString());
        assertEquals("Dip: AAPL <= 195, triggered", ((TextView) rows2.getChildAt(1)).getText().toString());
    }
}
