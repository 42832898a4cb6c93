/*
 * Checks that the picker's select-all checkbox yields two filter pills, and that an observer on
 * the pill adapter sees two inserted items in all.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Symbol filter picker's select-all: with no pill shown, checking it adds a pill for each of the
 * trades' symbols, and the pill list is told that both were inserted.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolSelectAllTest {

    @Test
    public void selectAllReportsThePillsAsInserted() throws Exception {
        UnlimitedTradesTest.twoFills(10000);
        RecyclerView list = UnlimitedTradesTest.openHistory();
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 3, 20000));
        UnlimitedTradesTest.activity(list).findViewById(R.id.unlimited_trades_filter).performClick();
        Activity picker = TestSession.startNext(RuntimeEnvironment.getApplication());
        RecyclerView symbols = picker.findViewById(R.id.symbols_recyclerview);
        assertTrue(TestSession.await(() -> symbols.getAdapter().getItemCount() == 2, 5000));
        RecyclerView pills = picker.findViewById(R.id.filter_pills_recyclerview);
        // A one-element array serves as a counter that the anonymous observer can change. It sums
        // itemCount over every insert call, so one insert of two items or two inserts of one item
        // both reach 2.
        int[] inserted = new int[1];
        // The observer is registered before the click, so it sees the inserts that select-all
        // causes.
        pills.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        picker.findViewById(R.id.select_all_checkbox).performClick();
        assertEquals(2, pills.getAdapter().getItemCount());
        assertEquals(2, inserted[0]);
    }
}
