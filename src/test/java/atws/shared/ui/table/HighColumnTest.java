/*
 * Checks a TableAdapter built with HighColumn inside a RecyclerView on the login activity. The
 * cell shows the record's HIGH string, and rebinding after a rise sets the background to UP_COLOR
 * while a fall sets it to DOWN_COLOR. After FLASH_MS on the main looper the background is
 * transparent again. The cell helper lays the list out again before each read, because row views
 * exist only after layout.
 */
package atws.shared.ui.table;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import atws.activity.login.LoginActivity;
import atws.app.R;
import contracts.ConidEx;
import control.Record;
import m.RecordRow;
import mktdata.RequestConstants;

/** A table's High column shows the record's high and flashes green when it rises, red when it falls. */
@RunWith(RobolectricTestRunner.class)
public class HighColumnTest {

    @Test
    public void highCellShowsPriceAndFlashesOnChange() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, a rebind updates the row in place rather than through a change
        // animation.
        list.setItemAnimator(null);
        activity.setContentView(list);
        TableAdapter table = new TableAdapter(activity, R.layout.quote_row, 0, HighColumn.create());
        list.setAdapter(table);
        Record record = new Record(new ConidEx("265598"), null, "SMART");
        // The row wraps the record, so values set on the record are what the next bind reads.
        RecordRow row = new RecordRow(record);
        record.setString(RequestConstants.HIGH, "101.25");
        table.setRowItems(Collections.singletonList(row));
        TextView cell = cell(list);
        assertEquals("101.25", cell.getText().toString());

        // 101.25 to 101.30 is a rise, so the up colour is expected.
        record.setString(RequestConstants.HIGH, "101.30");
        table.bindRow(row);
        assertEquals("101.30", cell(list).getText().toString());
        assertEquals(PriceChangeHighlighter.UP_COLOR, ((ColorDrawable) cell(list).getBackground()).getColor());

        // 101.30 to 100.90 is a fall compared with the value shown last, so the down colour is
        // expected.
        record.setString(RequestConstants.HIGH, "100.90");
        table.bindRow(row);
        assertEquals(PriceChangeHighlighter.DOWN_COLOR, ((ColorDrawable) cell(list).getBackground()).getColor());

        // Advancing the looper by FLASH_MS lets the flash end.
        ShadowLooper.idleMainLooper(PriceChangeHighlighter.FLASH_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(list).getBackground()).getColor());
    }

    /** The High cell of the table's first row, once the table has laid it out. */
    private static TextView cell(RecyclerView list) {
        // Idling first runs any pending adapter work; measuring and laying out in a 1000 by 1000
        // frame then creates the first row's view.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0).findViewById(R.id.cell_value);
    }
}
