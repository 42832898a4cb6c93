package atws.shared.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Helpers of views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Pads the view by the system bars and the display cutout (e.g. a camera hole) at its top, so its
     * content shows below them; nothing without a view.
     */
    public static void applyInsets(View view) {
        if (view == null) {
            return;
        }
        final int top = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int inset = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).top;
            v.setPadding(v.getPaddingLeft(), top + inset, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Makes a list row take taps and focus. */
    public static void setupItemView(View view) {
        view.setClickable(true);
        view.setFocusable(true);
    }
}
