package atws.shared.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * A text view showing a counter on a badge; the badge takes the colour given.
 */
public class CounterBadgeTextView extends AppCompatTextView {
    public CounterBadgeTextView(Context context) {
        super(context);
    }

    public CounterBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours the badge with the colour resource; 0 leaves it as it is.
     */
    public void setBadgeColorResId(int colorResId) {
        if (colorResId != 0) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
        }
    }
}
