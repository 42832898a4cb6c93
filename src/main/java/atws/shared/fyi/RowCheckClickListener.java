/*
 * Toggles the checkbox of a tapped FYI row. The click is deferred to the list logic's withContext,
 * and its callback flips the fyi_checkbox found under the clicked view and then reports
 * onSelectionChanged.
 */
package atws.shared.fyi;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import res.ResourceIds2;

public class RowCheckClickListener implements View.OnClickListener {
    public final BaseFyiRowFactory m_factory;

    public RowCheckClickListener(BaseFyiRowFactory baseFyiRowFactory) {
        this.m_factory = baseFyiRowFactory;
    }

    public final void toggleCheckbox(View view, Context context) {
        // The checkbox must be the clicked view or lie inside it.
        CompoundButton checkBox = (CompoundButton) view.findViewById(ResourceIds2.fyi_checkbox);
        checkBox.setChecked(!checkBox.isChecked());
        BaseFyiRowFactory.getListLogic(this.m_factory).onSelectionChanged();
    }

    @Override
    public void onClick(final View view) {
        BaseFyiRowFactory.getListLogic(this.m_factory).withContext(context -> toggleCheckbox(view, (Context) context));
    }
}
