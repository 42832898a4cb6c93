package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.persistent.PersistentSettings2;

/**
 * Trades page menu, the trades screen switch: a user of the unlimited history who chose the old trades
 * screen sees the seven-day list under Orders & Trades; its menu's Enhanced Trades Screen switch brings the
 * unlimited history with the stand-in's trades.
 */
@RunWith(RobolectricTestRunner.class)
public class TradesScreenSwitchTest {

    @Test
    public void enhancedScreenSwitchShowsTheHistory() throws Exception {
        UnlimitedTradesTest.twoFills(10000);
        PersistentSettings2.registry.setOldTradesScreen(true);
        Activity screen = TestSession.openFromNavMenu(UnlimitedTradesTest.s_home, R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.trades_list) != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.trades_list)).getAdapter().getCount() == 2, 20000));

        String title = screen.getString(R.string.ENHANCED_TRADES_SCREEN);
        PageConfigContext enhanced = null;
        List<PageConfigContext> items = ((ConfigMenuSupport) screen).configItemsList();
        for (PageConfigContext item : items) {
            if (item.toString().contains(title)) {
                enhanced = item;
            }
        }
        assertTrue(items.toString(), enhanced != null);
        enhanced.perform();
        // the date header and the two trades
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.unlimited_trades_list) != null
                && ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.unlimited_trades_list)).getAdapter().getItemCount() == 3, 20000));
        assertTrue(!PersistentSettings2.registry.isOldTradesScreen());
    }
}
