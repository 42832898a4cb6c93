package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text size the screen sets in pixels (e.g. a title sized for the toolbar).
 */
public class AdjustableTextView extends AppCompatTextView {

    public AdjustableTextView(Context context) {
        super(context);
    }

    public AdjustableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void textSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
