package atws.shared.ui;

import android.view.View;
import android.widget.TextView;

/**
 * A labelled field of a screen: its container view holds the value view (fieldId) and the label
 * view (labelViewId), which shows the given label; accessible fields read the label out as the
 * value's content description.
 */
public class BaseFieldView {
    private final View m_container;
    private final int m_fieldId;
    private final int m_labelViewId;
    private final String m_label;
    private final boolean m_accessible;
    private View m_valueView;

    public BaseFieldView(View container, int fieldId, int labelViewId, String label, boolean accessible) {
        m_container = container;
        m_fieldId = fieldId;
        m_labelViewId = labelViewId;
        m_label = label;
        m_accessible = accessible;
    }

    public View getContainer() {
        return m_container;
    }

    /**
     * The field's views are bound: subclasses look up their own views here.
     */
    public void onBind() {
    }

    /**
     * Finds the value view and shows the label.
     */
    public void initField() {
        m_valueView = m_container.findViewById(m_fieldId);
        View labelView = m_container.findViewById(m_labelViewId);
        if (labelView instanceof TextView && m_label != null) {
            ((TextView) labelView).setText(m_label);
        }
        if (m_accessible && m_valueView != null) {
            m_valueView.setContentDescription(m_label);
        }
    }

    /** The field's data changed: its views are found again and the label shown. */
    public void onRefresh() {
        initField();
    }

    /** Shows the value view's state: an accessible field reads its label while it isn't selected. */
    protected void updateState() {
        if (m_accessible && m_valueView != null) {
            m_valueView.setContentDescription(m_valueView.isSelected() ? null : m_label);
        }
    }

    /** The value view, looked up in the container the first time it is asked for. */
    public View valueView() {
        if (m_valueView == null) {
            m_valueView = m_container.findViewById(m_fieldId);
        }
        return m_valueView;
    }
}
