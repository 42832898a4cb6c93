package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

/**
 * Renders one text cell of a row: the cell's text view is the one with the column's cell id
 * (COLUMN_0) in the row view, or the view itself when that is a text view.
 */
public abstract class CellHolder extends CellRenderer {
    private final TextView m_textView;
    private final LayoutType.LAYOUT_STYLE m_layoutMode;

    public CellHolder(View view) {
        super(view);
        m_textView = view instanceof TextView ? (TextView) view : BaseUIUtil.findTextView(view, R.id.COLUMN_0);
        m_layoutMode = LayoutType.LAYOUT_STYLE.CONFIGURABLE_COLUMNS_STYLE;
    }

    public void setText(CharSequence text) {
        if (m_textView != null) {
            m_textView.setText(text);
        }
    }

    /** How the table arranges its columns; the cell's texts follow it. */
    public LayoutType.LAYOUT_STYLE getLayoutMode() {
        return m_layoutMode;
    }
}
