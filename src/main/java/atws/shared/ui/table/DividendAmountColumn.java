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

import resources.ResourceLoader;

public class DividendAmountColumn extends TableColumn {
    public static final int amountWidth = ResourceLoader.getDimension(DimenIds.dividend_amount_width);

    public DividendAmountColumn() {
        super("q.dvdnd.amt", amountWidth, Gravity.RIGHT, ResourceIds2.dividend_amount_cell,
                new String[]{ResourceLoader.getString(StringIds.dividend_amount_header)});
    }

    public static ColumnDefinition create() {
        ColumnDefinition def = ColumnDefinition.withGroup(new DividendAmountColumn(), ColumnGroup.SECONDARY);
        return def;
    }

    @Override
    public String getTitle() {
        return ResourceLoader.getString(StringIds.dividend_amount_title);
    }

    @Override
    public Integer[] getFieldIds() {
        return new Integer[] {RequestConstants.DIVIDEND_AMOUNT};
    }

    @Override
    public String getCellText(ContractRecord r) {
        // The cast requires a Record. Any other ContractRecord throws ClassCastException.
        return ((Record) r).getDividendAmount();
    }

    @Override
    public CellRenderer createHolder(View topView) {
        // The holder gets amountWidth, the same width the column was built with.
        return new RecordTextColumn(topView, getTextViewId(), amountWidth) {
            @Override
            public String getRecordText(Record r) {
                // Routed through getCellText, so the cell and the column text share one source.
                return DividendAmountColumn.this.getCellText(r);
            }

            @Override
            public String formatCell(ContractRecord r) {
                // The superclass result is kept unchanged and only tagged for automation.
                String value = super.formatCell(r);
                BaseUIUtil.setAutomationTag(topView, value, "DIV_AMOUNT_COLUMN");
                return value;
            }
        };
    }
}
