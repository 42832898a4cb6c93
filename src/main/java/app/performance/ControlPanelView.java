/*
 * A field view that runs updateState after each base refresh, so the refreshed field always ends
 * up in its updated state.
 */
package app.performance;

import android.view.View;

import atws.shared.ui.BaseFieldView;

public class ControlPanelView extends BaseFieldView {
    public ControlPanelView(View root, int fieldId, int contextMenuTextFirstSelectedId, String unselectedContentDescription, boolean disabled) {
        super(root, fieldId, contextMenuTextFirstSelectedId, unselectedContentDescription, disabled);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        updateState();
    }
}
