package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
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

    private int m_pips;

    /** The count of trailing digits (pips) of the texts set from now on that show smaller. */
    public void pips(int pips) {
        m_pips = Math.max(0, pips);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (m_pips > 0 && text != null && text.length() >= m_pips) {
            SpannableString s = new SpannableString(text);
            s.setSpan(new RelativeSizeSpan(0.7f), text.length() - m_pips, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = s;
        }
        super.setText(text, type);
    }

    public void textSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
