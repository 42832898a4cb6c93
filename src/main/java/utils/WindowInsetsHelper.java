package utils;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system bars' insets, so that its content is not drawn under them.
 */
public class WindowInsetsHelper {

    public void attach(Activity activity, View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, v.getPaddingTop(), bars.right, bars.bottom);
            return insets;
        });
    }
}
