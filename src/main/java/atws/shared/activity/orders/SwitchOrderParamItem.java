package atws.shared.activity.orders;

import android.view.View;
import android.widget.CompoundButton;

/**
 * An order field of one on/off value: the switch (switchId) in its row (rowId). An editable item gives each change of
 * the switch to the listener and a tap on the row flips the switch; an item that is not editable keeps the switch
 * disabled.
 */
public abstract class SwitchOrderParamItem extends OrderParamItem {
    private final CompoundButton m_switch;

    public SwitchOrderParamItem(OrderEntryCallback callback, View view, int switchId, int rowId, int labelId,
            OrderEntryHelper.OrderParamChangeListener listener) {
        View found = view.findViewById(switchId);
        m_switch = found instanceof CompoundButton ? (CompoundButton) found : null;
        if (m_switch != null) {
            m_switch.setEnabled(isEditable());
            m_switch.setOnCheckedChangeListener((button, checked) -> {
                if (isEditable() && listener != null) {
                    listener.onParamChanged(this, checked);
                }
            });
        }
        View row = view.findViewById(rowId);
        if (row != null && m_switch != null) {
            row.setOnClickListener(v -> {
                if (isEditable()) {
                    m_switch.toggle();
                }
            });
        }
    }

    public boolean isEditable() {
        return true;
    }
}
