/*
 * Base class for text columns over live order rows. Each subclass supplies getText, which provides
 * the cell text, the cell value and a numeric value. The constructor registers every instance with
 * ColumnDefinition. Cells are drawn by TextColumnHolder, which aligns the text with the column's
 * alignment and passes width adjustments to fixed-column text views.
 */
package jaltavio.rows;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.WidthAdjustable;

import m.TableRow;

import res.ResourceIds2;

import utils.NumberUtils;

public abstract class TextColumn extends ColumnDefinition implements atws.shared.ui.table.NumericColumn {

    /**
     * @param columnName - w/o ""
     */
    public TextColumn(String name, int persentWidth, int width, String columnName) {
        super(name, persentWidth, width, ResourceIds2.cell_text, new String[]{columnName});
        // Registration happens on every construction, so each new instance is registered
        // separately.
        ColumnDefinition.register(this);
    }

    public abstract String getText(LiveOrderRow liveOrderRow);

    public Double formatValue(TableRow row) {
        // The numeric value is converted from the same text the cell shows.
        return NumberUtils.toDouble(getText((LiveOrderRow) row));
    }

    @Override
    public CellRenderer createRenderer(final View view) {
        return new TextColumnHolder(view, getCellViewId(), getLayoutId());
    }

    public Object getValue(final LiveOrderRow row) {
        return getText(row);
    }

    @Override
    public Object getCellValue(TableRow row) {
        // Rows that are not LiveOrderRow have no value.
        if (row instanceof LiveOrderRow) {
            return getValue((LiveOrderRow) row);
        }
        return null;
    }

    public class TextColumnHolder extends atws.shared.ui.table.TextCellRenderer implements WidthAdjustable {
        public TextColumnHolder(View view, int string, int layoutId) {
            super(view, string, layoutId);
        }

        @Override
        public void adjustWidth(int cellWidthAdjustment) {
            TextView view = getTextView();
            // Only a FixedColumnTextView can take the extra width; any other text view ignores the
            // adjustment.
            if (view instanceof FixedColumnTextView) {
                ((FixedColumnTextView)view).extraWidth(cellWidthAdjustment);
            }
        }

        @Override
        public void bind(TableRow row) {
            super.bind(row);
            // Alignment is reapplied on every bind, after the base bind.
            getTextView().setGravity(TextColumn.this.getAlignment());
        }

        @Override
        public String getCellText(TableRow row) {
            if (row instanceof LiveOrderRow) {
                LiveOrderRow liveOrderRow = (LiveOrderRow) row;
                // Rows without an order, such as section and placeholder rows, get null text, and
                // getText is never called for them.
                return (liveOrderRow.getOrder() != null) ? getText(liveOrderRow) : null;
            }
            return null;
        }
    }
}
