package atws.shared.activity.orders;

import android.view.View;

/**
 * The screen part that hosts an order parameter panel: the views of its editor are found in the root view.
 */
public interface ParamEditorHost {
    View getRootView();
}
