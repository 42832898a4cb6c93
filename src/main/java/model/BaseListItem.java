package model;

import atws.shared.ui.table.TableRowItem;

/**
 * A row of an editable list: it may be picked (selected) by the user.
 */
public abstract class BaseListItem implements TableRowItem {
    private boolean m_selectable = true;

    public boolean isSelectable() {
        return m_selectable;
    }

    public void setSelectable(boolean selectable) {
        m_selectable = selectable;
    }
}
