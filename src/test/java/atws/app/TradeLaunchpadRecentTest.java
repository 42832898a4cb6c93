/*
 * Checks that the trade launchpad, opened from the nav menu, titles its list Recent and lists only
 * the instrument stored in the recurring-investment preferences, and that the client then never
 * sends the instrument query. The server setup comes from TradeLaunchpadTest.server(), and the
 * preference is written before login and before the screen opens.
 */
package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cache.RecurringInvestmentCache;
import standin.InstrumentQueryHandler;
import standin.StandInServer;

/**
 * Trade launchpad: with instruments in the recurring-investment cache it shows those, and asks for no
 * popular ones.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLaunchpadRecentTest {

    @Test
    public void recentInstrumentsReplaceThePopularOnes() throws Exception {
        StandInServer server = TradeLaunchpadTest.server();
        withRecentMsft();
        Activity home = TestSession.loginToHome();
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_trade_launchpad);

        assertTrue(TestSession.await(() -> "Recent".equals(TradeLaunchpadTest.text(screen, R.id.trade_launchpad_title)), 20000));
        // Exactly one row: MSFT followed by 400.00, the third price that
        // TradeLaunchpadTest.server() gives it, not the bid 399.90 or ask 400.10.
        assertTrue(TestSession.await(() -> TradeLaunchpadTest.rows(screen).getChildCount() == 1 && TradeLaunchpadTest.rowText(screen, 0).equals("MSFT  400.00"), 20000));
        // The first session's received message types lack the instrument query type, so the
        // popular list was never requested.
        assertFalse(server.sessions().get(0).receivedTypes().contains(InstrumentQueryHandler.TYPE));
    }

    /** MSFT is the recurring-investment cache's one recent instrument. */
    static void withRecentMsft() {
        // Stores 272093, the id that TradeLaunchpadTest.server() registers as MSFT; commit()
        // writes synchronously, so the value is in place before login.
        RuntimeEnvironment.getApplication().getSharedPreferences(RecurringInvestmentCache.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(RecurringInvestmentCache.KEYS, "272093").commit();
    }
}
