package atws.shared.ui.component;

import android.view.View;
import android.view.ViewGroup;

/**
 * The vertical ellipsis that opens the page configuration: every view tagged TAG in a screen.
 */
public final class VerticalEllipsisForConfig {
    public static final String TAG = "page_configuration";

    private VerticalEllipsisForConfig() {
    }

    /** Shows or hides the page configuration icons under the root view. */
    public static void showHidePageConfigurationIcon(View root, boolean show) {
        if (root == null) {
            return;
        }
        if (TAG.equals(root.getTag())) {
            root.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                showHidePageConfigurationIcon(group.getChildAt(i), show);
            }
        }
    }
}
