package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for a value that is shown in a privacy display mode: with HIDE its text is masked.
 */
public class FormattedTextView extends AppCompatTextView {
    private PrivacyDisplayMode m_mode = PrivacyDisplayMode.SHOW;
    private CharSequence m_text;

    public FormattedTextView(Context context) {
        super(context);
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text from now on as the mode shows it. */
    public void initPrivacyDisplayMode(PrivacyDisplayMode mode) {
        m_mode = mode == null ? PrivacyDisplayMode.SHOW : mode;
        setText(m_text);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        m_text = text == null ? "" : text;
        super.setText(m_mode == null ? m_text : m_mode.getFormattedText(m_text), type);
    }
}
