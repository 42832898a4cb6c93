package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import m.TableRow;
import model.ContractRow;
import res.ResourceIds2;

/**
 * Cell holders of the plain text cells.
 */
public final class BaseCellRenderer {
    private BaseCellRenderer() {
    }

    /**
     * Holds the text view of one cell (the view itself, or the table's cell label in it). A contract
     * row is bound by bindContract; any other row shows the empty text.
     */
    public static class BaseCellHolder extends RowHolder {
        private final TextView m_textView;

        public BaseCellHolder(View row) {
            super(row);
            m_textView = row instanceof TextView ? (TextView) row : BaseUIUtil.findTextView(row, ResourceIds2.cell_label);
        }

        @Override
        public void bindRow(TableRow tableRow) {
            if (tableRow instanceof ContractRow) {
                bindContract((ContractRow) tableRow);
            } else {
                setEmptyText("");
            }
        }

        public void bindContract(ContractRow row) {
        }

        public void setEmptyText(CharSequence text) {
            if (m_textView != null) {
                m_textView.setText(text);
            }
        }

        /** Shows the row's index in a row with no value. */
        public void setEmptyIndex(int index) {
            setEmptyText(String.valueOf(index));
        }

        public TextView getTextView() {
            return m_textView;
        }
    }
}
