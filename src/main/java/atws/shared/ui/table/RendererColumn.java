package atws.shared.ui.table;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import control.ContractRecord;
import control.Record;

import m.RecordRow;
import m.TableRow;

/**
 * Renders a cell as a text view: the text is the formatted record of the row (formatCell), aligned
 * as the column says. The view is the one with the cell view id inside the row view (the row view
 * itself when it is the text view).
 */
public abstract class RendererColumn extends CellRenderer {
    private final TextView m_textView;
    private final int m_defaultColor;
    private TableRow m_row;

    public RendererColumn(View tableView, int cellViewId, int alignment) {
        super(tableView);
        View view = tableView == null ? null : tableView.findViewById(cellViewId);
        if (!(view instanceof TextView) && tableView instanceof TextView) {
            view = tableView;
        }
        m_textView = view instanceof TextView ? (TextView) view : null;
        m_defaultColor = m_textView == null ? Color.BLACK : m_textView.getCurrentTextColor();
        if (m_textView != null) {
            m_textView.setGravity(alignment);
        }
    }

    /** The text of the record in this cell. */
    public abstract String formatCell(ContractRecord record);

    public TextView getTextView() {
        return m_textView;
    }

    /** The row bound last; null before the first bind. */
    public TableRow getRow() {
        return m_row;
    }

    @Override
    public void bind(TableRow row) {
        m_row = row;
        updateCell(row, 0);
    }

    /**
     * Shows the row's value; state is the cell's state code (0: plain).
     */
    public void updateCell(TableRow row, int state) {
        if (m_textView != null) {
            m_textView.setText(getCellValue(row));
        }
    }

    /** The formatted value of the row's record; "" for a row without one. */
    public String getCellValue(TableRow row) {
        ContractRecord record = TableColumn.getRecord(row);
        String text = record == null ? null : formatCell(record);
        return text == null ? "" : text;
    }

    /** The width the row's value needs in this cell, padding included. */
    public int getMinimumWidth(TableRow row) {
        if (m_textView == null) {
            return 0;
        }
        return (int) Math.ceil(m_textView.getPaint().measureText(getCellValue(row))) + getWidthPadding();
    }

    /** The width the cell asks for: the column's width, or more when the value needs it. */
    public int getPreferredWidth(TableRow row, int defaultValue) {
        return Math.max(defaultValue, getMinimumWidth(row));
    }

    /** A width the row imposes on this cell; Integer.MAX_VALUE when it imposes none. */
    public int getOverrideValue(TableRow row) {
        return Integer.MAX_VALUE;
    }

    public int getWidthPadding() {
        return m_textView == null ? 0 : m_textView.getPaddingLeft() + m_textView.getPaddingRight();
    }

    /** The text colour the cell view had when created. */
    public int getDefaultColor() {
        return m_defaultColor;
    }

    /** Colours the cell's background (0: none). */
    public void setHighlightColor(int color) {
        if (m_textView != null) {
            m_textView.setBackgroundColor(color);
        }
    }

    /** Marks a cell whose record shows a snapshot instead of streaming data (activated state). */
    public void applyRecord(Record record) {
        if (m_textView != null) {
            m_textView.setActivated(record != null && record.snapshotTimeMillis() > 0);
        }
    }

    public boolean isClickable() {
        return false;
    }

    /** What a click on the cell does; null when the cell is not clickable. */
    public Runnable createClickAction() {
        return null;
    }

    public boolean hasPriceStyle() {
        return false;
    }

    public boolean canFilter(RowFilter filter) {
        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean supportsTooltip() {
        return true;
    }

    public boolean supportsFlash() {
        return true;
    }

    /** Whether the cell shows rows under the parent row; by default only top-level rows. */
    public boolean accepts(RecordRow parent) {
        return parent == null;
    }
}
