package atws.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that takes ASCII characters only (symbols are searched in ASCII): other characters
 * are dropped and the listener is told.
 */
public class AsciiEditText extends AppCompatEditText {

    /**
     * Told when typed or pasted text held characters that were dropped.
     */
    public interface InvalidCharacterListener {
        void onInvalidCharacter();
    }

    private InvalidCharacterListener m_listener;

    public AsciiEditText(Context context) {
        this(context, null);
    }

    public AsciiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new AsciiFilter()});
    }

    public void setInvalidCharacterListener(InvalidCharacterListener listener) {
        m_listener = listener;
    }

    private final class AsciiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c > 0x7F) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            if (kept == null) {
                return null;
            }
            if (m_listener != null) {
                m_listener.onInvalidCharacter();
            }
            return kept;
        }
    }
}
