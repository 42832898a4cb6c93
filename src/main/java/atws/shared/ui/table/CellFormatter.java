package atws.shared.ui.table;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Applies a row's style and a cell's states to a cell's text view.
 */
public final class CellFormatter {
    private CellFormatter() {
    }

    /** Dims the text of a row that is not live; a placeholder row's cell shows no text. */
    public static void applyStyle(RowStyles styles, TextView view, String text) {
        if (view == null || styles == null) {
            return;
        }
        view.setAlpha(styles.isLive() ? 1f : RowStyles.NOT_LIVE_ALPHA);
        view.setVisibility(styles.isPlaceholder() && (text == null || text.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
    }

    /** Marks a cell in a state other than plain (state code not 0) as selected. */
    public static void applyState(TextView view, int state) {
        if (view != null) {
            view.setSelected(state != 0);
        }
    }

    /** A price with state bits (not a live trade price: close, halted ...) is shown in italics. */
    public static void applyRecordState(TextView view, int priceState) {
        if (view != null) {
            view.setTypeface(Typeface.create(view.getTypeface(), priceState != 0 ? Typeface.ITALIC : Typeface.NORMAL));
        }
    }
}
