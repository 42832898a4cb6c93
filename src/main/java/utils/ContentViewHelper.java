package utils;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

/**
 * Keeps a fragment's content clear of the system bars and the keyboard: the content view is
 * padded at the bottom by what they cover, for as long as the fragment shows it.
 */
public class ContentViewHelper {

    public void attach(Fragment fragment, View contentView) {
        if (contentView == null) {
            return;
        }
        final int bottom = contentView.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
            int covered = fragment.isAdded()
                    ? insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime()).bottom
                    : 0;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom + covered);
            return insets;
        });
        ViewCompat.requestApplyInsets(contentView);
    }
}
