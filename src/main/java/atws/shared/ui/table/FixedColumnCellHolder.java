package atws.shared.ui.table;

import android.content.Context;
import android.view.View;

/**
 * Holder for the text view of a fixed-width column cell: the text view is at least as wide as the
 * column.
 */
public abstract class FixedColumnCellHolder extends TextCellHolder {

    public FixedColumnCellHolder(View view, int id, int minWidth) {
        super(view, id);
        if (getTextView() != null && minWidth > 0) {
            getTextView().setMinWidth(minWidth);
        }
    }

    public Context getContext() {
        return getView().getContext();
    }
}
