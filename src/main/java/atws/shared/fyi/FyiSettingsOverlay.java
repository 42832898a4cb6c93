package atws.shared.fyi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import atws.shared.ui.component.RangeSeekBar;

/**
 * Shows the value of the range slider being moved.
 */
public class FyiSettingsOverlay extends AppCompatTextView {

    public FyiSettingsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null value (no thumb held) hides the overlay. */
    public void showValue(RangeSeekBar seekBar, String value) {
        setText(value);
        setVisibility(value == null ? GONE : VISIBLE);
    }
}
