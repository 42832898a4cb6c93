/*
 * Defines a right-aligned column in the primary group that shows a record's time value percentage
 * and requests only that market-data field. Its renderer reads the value from the record and sets
 * it as the automation id before returning it.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.shared.util.BaseUIUtil;

import columns.ColumnGroup;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import res.DimenIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

public class TimeValuePctColumn extends TableColumn {
    public static final int pctWidth = StringResources.getDimension(DimenIds.time_value_pct_width);
    /**
     * Both widths read the same dimension, so either constructor flag gives the same width.
     */
    public static final int pctWidthAlt = StringResources.getDimension(DimenIds.time_value_pct_width);

    public TimeValuePctColumn(boolean widthPct) {
        super("q.time.val.pct", widthPct ? pctWidth : pctWidthAlt, Gravity.RIGHT, ResourceIds2.time_value_pct_cell, new String[]{StringResources.getString(StringIds.time_value_pct_header)});
    }

    public static ColumnDefinition create() {
        // Passes true, which selects pctWidth.
        return ColumnDefinition.withGroup(new TimeValuePctColumn(true), ColumnGroup.PRIMARY);
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.time_value_pct_title);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.TIME_VALUE_PCT};
    }

    @Override
    public String getCellText(ContractRecord r) {
        return ((Record) r).getTimeValuePct();
    }

    @Override
    public CellRenderer createRenderer(View topView) {
        int textViewId = getCellViewId();
        // A cell view id of zero or less falls back to time_value_pct_text.
        if (textViewId <= 0) {
            textViewId = ResourceIds2.time_value_pct_text;
        }
        return new RendererColumn(topView, textViewId, getAlignment()) {
            @Override
            public String formatCell(ContractRecord r) {
                // Reads the record directly instead of calling getCellText; both return
                // getTimeValuePct, and both need r to be a Record.
                String value = ((Record) r).getTimeValuePct();
                BaseUIUtil.setAutomationId(topView, value, "TIME_VALUE_PCT_COLUMN");
                return value;
            }
        };
    }
}
