package atws.shared.ui.table;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.login.LoginActivity;
import atws.app.R;
import contracts.ConidEx;
import control.Record;
import m.RecordRow;
import mktdata.RequestConstants;

/** Job 03.21: the High column shows the record's high and flashes green when it rises, red when it falls. */
@RunWith(RobolectricTestRunner.class)
public class HighColumnTest {

    @Test
    public void highCellShowsPriceAndFlashesOnChange() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FrameLayout rowView = new FrameLayout(activity);
        TextView cell = new TextView(activity);
        cell.setId(R.id.cell_value);
        rowView.addView(cell);
        activity.setContentView(rowView);

        ColumnDefinition column = HighColumn.create();
        assertEquals("q.high", column.id());
        assertEquals(RequestConstants.HIGH, (int) column.getColumnIds()[0]);
        CellRenderer renderer = column.createRenderer(rowView);

        Record record = new Record(new ConidEx("265598"), null, "SMART");
        RecordRow row = new RecordRow(record);
        record.setString(RequestConstants.HIGH, "101.25");
        renderer.bind(row);
        assertEquals("101.25", cell.getText().toString());

        record.setString(RequestConstants.HIGH, "101.30");
        renderer.bind(row);
        assertEquals("101.30", cell.getText().toString());
        assertEquals(PriceChangeHighlighter.UP_COLOR, ((ColorDrawable) cell.getBackground()).getColor());

        record.setString(RequestConstants.HIGH, "100.90");
        renderer.bind(row);
        assertEquals(PriceChangeHighlighter.DOWN_COLOR, ((ColorDrawable) cell.getBackground()).getColor());

        ShadowLooper.idleMainLooper(PriceChangeHighlighter.FLASH_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell.getBackground()).getColor());
    }
}
