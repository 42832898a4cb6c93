package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

/**
 * Styles a cell's text view by its row: dimmed while the row is not live, and nothing shown for a
 * placeholder row or a cell without text.
 */
public final class CellTextStyler {
    private CellTextStyler() {
    }

    public static void apply(RowStyles styles, TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setAlpha(styles.isLive() ? 1f : RowStyles.NOT_LIVE_ALPHA);
        view.setVisibility(styles.isPlaceholder() || text == null ? View.INVISIBLE : View.VISIBLE);
    }
}
