package utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

/**
 * Lets a fragment's coordinator layout take the window insets, so its bottom sheets and snackbars
 * sit above the system bars.
 */
public class CoordinatorHelper {

    public void attach(Fragment fragment, View coordinator) {
        if (!(coordinator instanceof CoordinatorLayout) || !fragment.isAdded()) {
            return;
        }
        CoordinatorLayout layout = (CoordinatorLayout) coordinator;
        layout.setFitsSystemWindows(true);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null) {
            layout.setLayoutParams(lp);
        }
        layout.requestApplyInsets();
    }
}
