package atws.shared.ui.table;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Styles the text view of a table cell: dimmed while the row is not live, coloured by the cell's
 * state (a price that went up or down), at least as wide as the column.
 */
public final class CellStyler {
    public static final int UP_COLOR = 0xFF2E7D32;
    public static final int DOWN_COLOR = 0xFFC62828;
    public static final int UP_BACKGROUND = 0x202E7D32;
    public static final int DOWN_BACKGROUND = 0x20C62828;

    private static final Map<TextView, ColorStateList> OWN_COLORS = new WeakHashMap<>();

    private CellStyler() {
    }

    /** The state is a direction: above 0 up, below 0 down, 0 unchanged (the view's own colour stays). */
    public static void styleText(RowStyles styles, TextView view, int state) {
        if (view == null) {
            return;
        }
        view.setAlpha(styles.isLive() ? 1f : RowStyles.NOT_LIVE_ALPHA);
        if (state != 0) {
            if (!OWN_COLORS.containsKey(view)) {
                OWN_COLORS.put(view, view.getTextColors());
            }
            view.setTextColor(state > 0 ? UP_COLOR : DOWN_COLOR);
        } else {
            ColorStateList own = OWN_COLORS.remove(view);
            if (own != null) {
                view.setTextColor(own);
            }
        }
    }

    public static void setWidth(TextView view, int width) {
        if (view != null && width > 0) {
            view.setMinWidth(width);
        }
    }

    /** Tints the cell's background by the price direction (none for 0). */
    public static void setDecoration(TextView view, int direction) {
        if (view != null) {
            view.setBackgroundColor(direction > 0 ? UP_BACKGROUND : direction < 0 ? DOWN_BACKGROUND : Color.TRANSPARENT);
        }
    }
}
