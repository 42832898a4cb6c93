package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import app.quotes.page.QuotesRow;

import control.ContractRecord;

import m.RecordRow;
import m.TableCell;
import m.TableRow;

import quote.QuoteItem;

/**
 * Renders a cell as text: the text view (found by its id in the cell view, or the cell view itself)
 * shows what getCellText gives for the row.
 */
public class TextCellRenderer extends CellRenderer {
    private final TextView m_cellText;

    public TextCellRenderer(View view, int textViewId, int layoutId) {
        super(view);
        View textView = view != null && textViewId != 0 ? view.findViewById(textViewId) : null;
        if (textView == null) {
            textView = view;
        }
        m_cellText = textView instanceof TextView ? (TextView) textView : null;
    }

    /** How the cell's table lays its rows out (a LayoutType.LAYOUT_STYLE ordinal); the portfolio sizes rows by it. */
    public int getDisplayMode() {
        return LayoutType.LAYOUT_STYLE.CONFIGURABLE_COLUMNS_STYLE.ordinal();
    }

    public TextView getTextView() {
        return m_cellText;
    }

    /** Binds the row shown at the position. */
    public void bind(int position, TableRow row) {
        bind(row);
    }

    @Override
    public void bind(TableRow row) {
        update(row);
    }

    /** Shows the row's text; no text shows an empty cell. */
    public void update(TableRow row) {
        if (m_cellText != null) {
            String text = getCellText(row);
            m_cellText.setText(text == null ? "" : text);
        }
    }

    /** The width, in characters, of the row's cell text. */
    public int getRowWidth(TableRow row) {
        String text = getCellText(row);
        return text == null ? 0 : text.length();
    }

    /** The text of the row's cell; null for none. */
    public String getCellText(TableRow row) {
        return null;
    }

    /**
     * The holder of a text cell: the row's cell (its text, contract and record) goes to bindCell.
     */
    public static class Holder extends RowHolder {
        private static final int[] EXCHANGE_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFF4511E, 0xFF8E24AA, 0xFF00897B, 0xFF6D4C41};

        private final TextView m_textView;

        public Holder(View view) {
            super(view);
            m_textView = view instanceof TextView ? (TextView) view : null;
        }

        public TextView getTextView() {
            return m_textView;
        }

        @Override
        public void bindRow(TableRow row) {
            ContractRecord record = row instanceof RecordRow ? ((RecordRow) row).record() : null;
            QuoteItem item = row instanceof QuotesRow ? ((QuotesRow) row).getQuoteItem() : null;
            String text = record != null && record.symbol() != null ? record.symbol() : (item != null ? item.getSymbol() : null);
            bindCell(new TableCell(text, item, record));
        }

        public void bindCell(TableCell cell) {
            if (m_textView != null) {
                m_textView.setText(cell.getText() == null ? "" : cell.getText());
            }
        }

        /**
         * The colour the text of a contract of the exchange is shown in (one per exchange).
         */
        public int getColorFor(String exchange) {
            return EXCHANGE_COLORS[(exchange.hashCode() & 0x7fffffff) % EXCHANGE_COLORS.length];
        }
    }
}
