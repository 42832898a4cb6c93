/*
 * Defines the last-price column, which requests the last price and its attributes and uses end
 * gravity and a renderer with price styling. create builds the standard secondary-group column at
 * the last-column width. createPreview builds a variant under another alias, with its own width,
 * cell view and layout. On each update the renderer styles the text from the row style, the
 * position and the record's last-price state, and only then calls the parent update.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import columns.ColumnGroup;

import control.ContractRecord;

import m.RecordRow;
import m.TableRow;

import mktdata.RequestConstants;

import res.DimenIds;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

public class LastPriceColumn extends TableColumn {
    /**
     * Hides TableColumn.defaultWidth within this class, so create uses the last-column dimension
     * rather than the shared default.
     */
    public static final int defaultWidth = StringResources.getDimension(DimenIds.last_column_width);

    public LastPriceColumn(int width) {
        this("q.lst", width);
    }

    public LastPriceColumn(String alias, int width) {
        // Gravity.END follows the layout direction, unlike the RIGHT used by the other numeric
        // columns here.
        super(alias, width, Gravity.END, ResourceIds2.last_price_cell, new String[] {StringResources.getString(StringIds.last_header)});
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new LastPriceColumn(defaultWidth), ColumnGroup.SECONDARY);
    }

    public static ColumnDefinition createPreview() {
        int w = StringResources.getDimension(DimenIds.rp_last_column_width);
        // The setters override the constructor's cell view id and the class's layout, and the
        // group is set directly instead of through withGroup.
        ColumnDefinition rpLast = new LastPriceColumn("rp.last", w);
        rpLast.setCellViewId(ResourceIds2.rp_last_cell);
        rpLast.setLayoutId(LayoutIds.rp_last_layout);
        rpLast.setGroup(ColumnGroup.SECONDARY);
        return rpLast;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[] {RequestConstants.LAST_PRICE, RequestConstants.LAST_PRICE_ATTRIBUTES};
    }

    @Override
    public String getCellText(ContractRecord r) {
        return r.getLastPrice();
    }

    @Override
    public CellRenderer createRenderer(View topView) {
        int textViewId = getCellViewId();
        // A cell view id of zero or less falls back to last_price_text.
        if (textViewId <= 0) {
            textViewId = ResourceIds2.last_price_text;
        }
        return new RendererColumn(topView, textViewId, getAlignment()) {
            @Override
            public boolean hasPriceStyle() {
                return true;
            }

            @Override
            public void updateCell(TableRow row, int position) {
                TextView textView = getTextView();
                // Only position 4 replaces the text: it becomes empty for a live row and the state
                // marker string otherwise.
                if (position == 4) {
                    textView.setText((row.isLive()) ? "" : StringResources.getString(StringIds.last_state_marker));
                }

                // The row style is applied first, and the position state and record state are
                // applied after it.
                CellFormatter.applyStyle(RowStyles.forRow(row), textView, getCellValue(row));

                CellFormatter.applyState(textView, position);

                if (row instanceof RecordRow) {
                    ContractRecord r = ((RecordRow) row).record();
                    // A RecordRow with a null record passes state 0; rows of any other type skip
                    // the record state entirely.
                    CellFormatter.applyRecordState(textView, (r != null) ? r.getLastPriceState() : 0);
                }
                // The parent update runs last here, after the styling, which is the reverse of the
                // order in InTheMoneyColumn.
                super.updateCell(row, position);
            }

            @Override
            public String formatCell(ContractRecord r) {
                String lastPrice = LastPriceColumn.this.getCellText(r);

                BaseUIUtil.setAutomationId(topView, lastPrice, "LAST_COLUMN");

                return lastPrice;
            }

        };
    }
}
