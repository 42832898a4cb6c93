/*
 * Shows a one-cancels-another group type as text. A GroupTypeItem maps the type to a fixed English
 * label, and update() writes that label into the view it holds.
 */
package atws.shared.ui;

import android.widget.TextView;

import atws.activity.orders.oca.OneCancelsAnotherGroupType;

/**
 * Shows the group type of the staged one-cancels-another group.
 */
public class GroupTypeSelector {
    private final TextView m_view;

    public GroupTypeSelector(TextView view) {
        m_view = view;
    }

    /**
     * A null view makes update do nothing. With a view present, item must not be null, because
     * label() is called on it.
     */
    public void update(GroupTypeItem item) {
        if (m_view != null) {
            m_view.setText(item.label());
        }
    }

    /** A group type as the selector lists it. */
    public static class GroupTypeItem {
        private final OneCancelsAnotherGroupType m_type;

        public GroupTypeItem(OneCancelsAnotherGroupType type) {
            m_type = type;
        }

        public String label() {
            switch (m_type) {
                case REDUCE_WITH_BLOCK:
                    return "Reduce with block";
                case REDUCE_NON_BLOCK:
                    return "Reduce, no block";
                // Every type other than the two reduce cases gets the cancel label.
                default:
                    return "Cancel with block";
            }
        }
    }
}
