package atws.shared.ui.table;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import m.TableRow;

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

    /** Shows the text in the row's cell, styled by the row (applyStyle). */
    public static void setText(TableRow row, TextView view, String text) {
        if (view != null) {
            view.setText(text);
            applyStyle(RowStyles.forRow(row), view, text);
        }
    }

    /**
     * Shows the direction of the last price change (tick 1 up, -1 down, 0 none) as a small green or
     * red mark after the text, offset pixels away from it.
     */
    public static void setTick(TextView view, int tick, int offset) {
        if (view == null) {
            return;
        }
        GradientDrawable mark = null;
        if (tick != 0) {
            int size = Math.max(1, (int) (view.getTextSize() / 3));
            mark = new GradientDrawable();
            mark.setColor(tick > 0 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xE5, 0x39, 0x35));
            mark.setSize(size, size);
        }
        view.setCompoundDrawablePadding(offset);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mark, null);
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
