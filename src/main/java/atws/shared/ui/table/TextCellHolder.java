package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import m.TableRow;

/**
 * Holder for one text view. Subclasses supply the value text, and bind stores the row before
 * showing it.
 */
public abstract class TextCellHolder extends CellRenderer {
    public final TextView textView;
    public final float textSize;
    public TableRow row;

    /** A holder of the view itself as the text view (or the view's child with the view's id). */
    public TextCellHolder(View view) {
        this(view, view.getId());
    }

    public TextCellHolder(View view, int id) {
        super(view);
        textView = BaseUIUtil.findTextView(view, id);
        // The text size is captured once, from the view's state at construction.
        textSize = getTextView().getTextSize();
    }

    @Override
    public void bind(TableRow row) {
        this.row = row;

        // Shows getDisplayText, which subclasses may override to decorate the plain value text.
        textView.setText(getDisplayText(row));
    }

    public CharSequence getDisplayText(TableRow row) {
        return getValueText(row);
    }

    public abstract String getValueText(TableRow row);

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** The colour the text view's style gives its text. */
    public int getDefaultTextColor() {
        return textView.getTextColors().getDefaultColor();
    }

    public TableRow getRow() {
        return row;
    }

    public float getTextSize2() {
        return textSize;
    }

    public TextView getTextView() {
        return textView;
    }

}
