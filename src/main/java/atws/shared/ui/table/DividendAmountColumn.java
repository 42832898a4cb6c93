/*
 * Defines a right-aligned column in the secondary group that shows a record's dividend amount and
 * requests only the dividend-amount market-data field. Its renderer gets its text by delegating
 * getRecordText to the column's getCellText. Before each formatted value is returned, it is also
 * set as an automation id on the top view.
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

public class DividendAmountColumn extends TableColumn {
    /**
     * The width comes from a dimension resource and is read once, when the class is initialised,
     * so every instance shares it.
     */
    public static final int amountWidth = StringResources.getDimension(DimenIds.dividend_amount_width);

    public DividendAmountColumn() {
        super("q.dvdnd.amt", amountWidth, Gravity.RIGHT, ResourceIds2.dividend_amount_cell,
                new String[]{StringResources.getString(StringIds.dividend_amount_header)});
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new DividendAmountColumn(), ColumnGroup.SECONDARY);
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.dividend_amount_title);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[] {RequestConstants.DIVIDEND_AMOUNT};
    }

    @Override
    public String getCellText(ContractRecord r) {
        // The cast assumes that each ContractRecord passed here is a Record; any other
        // implementation throws ClassCastException.
        return ((Record) r).getDividendAmount();
    }

    @Override
    public CellRenderer createRenderer(View topView) {
        // The holder gets the column's alignment.
        return new RecordTextColumn(topView, getCellViewId(), getAlignment()) {
            @Override
            public String getRecordText(Record r) {
                // Delegating to the outer column makes the renderer and the column's own text
                // lookup return the same string.
                return DividendAmountColumn.this.getCellText(r);
            }

            @Override
            public String formatCell(ContractRecord r) {
                // The parent's formatted value is passed with the DIV_AMOUNT_COLUMN tag to
                // setAutomationId and then returned unchanged.
                String value = super.formatCell(r);
                BaseUIUtil.setAutomationId(topView, value, "DIV_AMOUNT_COLUMN");
                return value;
            }
        };
    }
}
