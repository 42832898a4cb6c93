/*
 * Base for the trade table's text columns: each subclass supplies cellText, and the shared
 * CellHolder shows it with the column's alignment. getCellValue goes through cellValue, which
 * defaults to that same text unless a subclass overrides it. Every column is built against
 * R.id.COLUMN_0 with its title as the single header string and passes itself to register when
 * constructed.
 */
package atws.activity.trades;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.FixedColumn;
import atws.shared.ui.table.FixedColumnCell;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.TextCellHolder;
import atws.shared.util.BaseUIUtil;

import m.TableRow;

/**
 * Base class for the trade table columns.
 */
public abstract class TradeColumn extends ColumnDefinition implements FixedColumn {

    public TradeColumn(String code, int width, int minWidth, String title) {
        super(code, width, minWidth, R.id.COLUMN_0, new String[]{title});
        register(this);
    }

    @Override
    public CellRenderer createRenderer(View cell) {
        int position = getCellViewId();
        // The automation id is the column id with a ".cell" suffix.
        BaseUIUtil.setAutomationId(cell, null, id() + ".cell");
        return new CellHolder(cell, position, getWidth());
    }

    @Override
    public Object getCellValue(TableRow t) {
        Object cellValue = null;
        // Rows of any other type give a null value.
        if (t instanceof TradesTableRow) {
            TradesTableRow row = (TradesTableRow)t;
            cellValue = cellValue(row);
        }
        return cellValue;
    }

    public Object cellValue(TradesTableRow row) {
        return cellText(row);
    }

    public abstract String cellText(TradesTableRow row);

    /**
     * Inner (non-static) class, so TradeColumn.this resolves to the column that created the
     * holder.
     */
    public class CellHolder extends TextCellHolder implements FixedColumnCell {

        public CellHolder(View convertView, int columnPosition, int width) {
            super(convertView, columnPosition);
        }

        @Override
        public void bind(TableRow t) {
            super.bind(t);
            // Gravity is set again on every bind, after the base binding, because holders are
            // bound row by row.
            getTextView().setGravity(TradeColumn.this.getAlignment());
        }

        @Override
        public String getValueText(TableRow t) {
            String cellText = null;
            if (t instanceof TradesTableRow) {
                TradesTableRow row = (TradesTableRow) t;
                // A row with no trade produces null text, so cellText reached through this path
                // always sees a trade.
                if (row.getTradeRow() != null) {
                    cellText = TradeColumn.this.cellText(row);
                }
            }
            return cellText;
        }

        @Override
        public void applyExtraWidth(int extraWidth) {
            TextView textView = getTextView();
            // Extra width is applied only to FixedColumnTextView cells; other text views ignore
            // it.
            if (textView instanceof FixedColumnTextView) {
                ((FixedColumnTextView) textView).extraWidth(extraWidth);
            }
        }
    }
}
