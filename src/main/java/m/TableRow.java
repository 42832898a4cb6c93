package m;

import android.content.Context;

/**
 * A row of a table model. A read-only row can't be removed or edited. A row is live while its
 * data streams (else it shows the last snapshot); a placeholder row stands for data still to come
 * and shows no values.
 */
public class TableRow {
    private boolean m_readOnly;
    private boolean m_live = true;
    private boolean m_placeholder;
    private boolean m_expanded;

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    public boolean isLive() {
        return m_live;
    }

    public void setLive(boolean live) {
        m_live = live;
    }

    public boolean isPlaceholder() {
        return m_placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        m_placeholder = placeholder;
    }

    /** A row that is no data row (a footer, a header): it is not sorted, counted or opened. */
    public boolean isAuxRow() {
        return false;
    }

    /** A group header row: it shows a group's title, not the values of one item. */
    public boolean isHeader() {
        return false;
    }

    /** Whether the row's contract is a combination shown with its legs. */
    public boolean hasLegs() {
        return false;
    }

    public boolean isExpandable() {
        return false;
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    public void setExpanded(boolean expanded) {
        m_expanded = expanded;
    }

    /** The row's item (e.g. its chart info); a plain row has none. */
    public Object getItem() {
        return null;
    }

    /** A row whose data the session may not see (restricted sessions can't open it). */
    public boolean isLocked() {
        return false;
    }

    /** The value the row shows in its value cell (e.g. a position's TableCellValue); none for a plain row. */
    public Object getCellValue() {
        return null;
    }

    /** Whether the user may select (open) the row: a data row. */
    public boolean isSelectable() {
        return !isAuxRow() && !isPlaceholder();
    }

    /** The row's text for a reader: its description by default. */
    public CharSequence buildSummary(Context context) {
        return getDescription();
    }

    /** The row's description (e.g. its symbol); none for a plain row. */
    public String getDescription() {
        return null;
    }
}
