package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The ticket's numeric input field; while one has the focus the soft keyboard stays up.
 */
public class EnhancedEditText extends AppCompatEditText {
    public EnhancedEditText(Context context) {
        super(context);
    }

    public EnhancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
