package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.TableAdapter;

import control.ControlState;

/**
 * The table layout catalogue: after the login the watchlist's table shows the columns of the
 * catalogue's WATCHLIST layout; a session that hides watchlist positions drops the three P&L columns together.
 */
@RunWith(RobolectricTestRunner.class)
public class TableLayoutsTest {

    @Test
    public void watchlistShowsCatalogueColumns() throws Exception {
        assertEquals(Arrays.asList("q.sy", "q.lst", "q.ch", "q.chp", "q.vol", "no", "no", "UnrealizedPnlColumn", "q.dpnl", "q.ext"),
                shownColumns());
        // the flag is read when a layout is made: a page made afterwards drops the three P&L columns together
        ControlState.set("hide_watchlist_positions", true);
        assertEquals(Arrays.asList("q.sy", "q.lst", "q.ch", "q.chp", "q.vol", "no", "q.ext"),
                TableLayouts.watchlist.layout("Watchlist 2").columnIds());
    }

    /** The ids of the columns of the watchlist table that the quotes screen (nav menu) shows. */
    private static List<String> shownColumns() throws Exception {
        TestSession.server();
        Activity quotes = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_quotes);
        assertTrue(TestSession.await(() -> quotes.findViewById(R.id.quotes_list) != null, 10000));
        TableAdapter table = (TableAdapter) ((RecyclerView) quotes.findViewById(R.id.quotes_list)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (ColumnDefinition column : table.columns) {
            ids.add(column.id());
        }
        return ids;
    }
}
