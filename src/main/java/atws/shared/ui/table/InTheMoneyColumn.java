/*
 * Defines a right-aligned column in the secondary group that shows a record's in-the-money value,
 * formatted through BaseUIUtil.formatInTheMoney. When its renderer is created, it resolves a
 * highlight colour from a theme attribute once. On each cell update, it restyles the text from the
 * row style and then turns the highlight on or off depending on whether the row's formatted text
 * is empty.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import columns.ColumnGroup;

import control.ContractRecord;
import control.Record;

import m.TableRow;

import mktdata.RequestConstants;

import res.ColorIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

import l8.StringUtils;

public class InTheMoneyColumn extends TableColumn {

    public InTheMoneyColumn(int width) {
        super("q.in.the.money", width, Gravity.RIGHT, ResourceIds2.cell_value, new String[]{StringResources.getString(StringIds.in_the_money_header)});
    }

    public static ColumnDefinition create() {
        // Uses the shared default TableColumn width.
        return ColumnDefinition.withGroup(new InTheMoneyColumn(TableColumn.defaultWidth), ColumnGroup.SECONDARY);
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.in_the_money_title);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[] {RequestConstants.IN_THE_MONEY};
    }

    @Override
    public String getCellText(ContractRecord r) {
        return BaseUIUtil.formatInTheMoney(((Record) r).getInTheMoney());
    }

    @Override
    public CellRenderer createRenderer(View topView) {
        int textViewId = getCellViewId();
        // The cell view must already exist inside topView with this id; if findViewById returned
        // null, the next line would throw.
        TextView tv = (TextView) topView.findViewById(textViewId);
        // The colour is resolved once per renderer, and the final local is captured by the
        // anonymous class for every later update.
        final int color = BaseUIUtil.getColorFromAttr(tv.getContext(), ColorIds.in_the_money_color);

        return new RendererColumn(topView, textViewId, getAlignment()) {
            @Override
            public String formatCell(ContractRecord r) {
                String t = InTheMoneyColumn.this.getCellText(r);
                BaseUIUtil.setAutomationId(topView, t, "IN_THE_MONEY_COLUMN");
                return t;
            }

            @Override
            public void updateCell(TableRow row, int position) {
                // The parent update runs first, so the style and the highlight set below are
                // applied on top of it.
                super.updateCell(row, position);
                TextView v = getTextView();
                CellFormatter.applyStyle(RowStyles.forRow(row), v, getCellValue(row));

                ContractRecord r = TableColumn.getRecord(row);
                // formatCell runs again here, which also resets the automation id. A row with no
                // record, or with empty formatted text, gets highlight 0, so a colour set for an
                // earlier row does not remain.
                if (r != null && StringUtils.isNotEmpty(formatCell(r))) {
                    setHighlightColor(color);
                } else {
                    setHighlightColor(0);
                }
            }
        };
    }
}
