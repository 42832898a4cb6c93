/*
 * Drives the symbol filter of the unlimited trades screen. After two fills, the filter button must
 * start SymbolSearchActivity, whose list holds two symbols. The test binds the second symbol by
 * hand, selects it and presses Done. The picker's result is then handed back to the trades screen,
 * which must shrink its list and show the filter pills.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.trades.symbolsearch.SymbolSearchActivity;
import atws.shared.util.ActivityResults;

/**
 * Symbol filter picker: the unlimited trades screen's filter button opens the picker with
 * the trades' symbols; picking MSFT and Done leaves only the MSFT trade (and its pill) on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolFilterTest {

    @Test
    public void pickedSymbolFiltersTheTrades() throws Exception {
        UnlimitedTradesTest.twoFills(10000);
        RecyclerView list = UnlimitedTradesTest.openHistory();
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 3, 20000));
        Activity screen = UnlimitedTradesTest.activity(list);

        screen.findViewById(R.id.unlimited_trades_filter).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Peeking leaves the intent queued for startNext. The same intent is kept so that the
        // result can be delivered against it further down.
        Intent request = shadowOf(app).peekNextStartedActivity();
        assertEquals(SymbolSearchActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = TestSession.startNext(app);
        RecyclerView symbols = picker.findViewById(R.id.symbols_recyclerview);
        assertTrue(TestSession.await(() -> symbols.getAdapter().getItemCount() == 2, 5000));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) symbols.getAdapter();
        // An item view is made and bound straight from the adapter, with view type 0 and position
        // 1, where MSFT is expected, without waiting for a layout pass.
        RecyclerView.ViewHolder msft = adapter.onCreateViewHolder(symbols, 0);
        adapter.onBindViewHolder(msft, 1);
        assertTrue(TradesListTest.texts(msft.itemView).contains("MSFT"));
        msft.itemView.performClick();
        picker.findViewById(R.id.done_button).performClick();
        assertEquals(ActivityResults.RESULT_FILTERS, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("MSFT", result.getStringExtra("UNLIMITED_TRADES_FILTERS"));

        // Robolectric hands the picker's result code and intent to the trades screen as the answer
        // to the original request. The list must then drop from three items to two.
        shadowOf(screen).receiveResult(request, ActivityResults.RESULT_FILTERS, result);
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertTrue(UnlimitedTradesTest.row(list, 1).toString(), UnlimitedTradesTest.row(list, 1).contains("MSFT NASDAQ"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlimited_trades_filter_pills).getVisibility());
    }
}
