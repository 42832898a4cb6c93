package utils;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import atws.activity.base.BaseFragment2;
import atws.app.R;

/**
 * Binds the common views of a fragment's content: a close button (R.id.close_button)
 * dismisses a dialog fragment.
 */
public class FragmentViewBinder {

    public void bind(BaseFragment2 fragment, View content) {
        if (content == null) {
            return;
        }
        View close = content.findViewById(R.id.close_button);
        if (close != null && fragment.getFragment() instanceof DialogFragment) {
            close.setOnClickListener(v -> ((DialogFragment) fragment.getFragment()).dismiss());
        }
    }
}
