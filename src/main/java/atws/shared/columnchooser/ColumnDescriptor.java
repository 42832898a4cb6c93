package atws.shared.columnchooser;

/**
 * A column that the user can choose for a table: its id and its titles.
 */
public class ColumnDescriptor {
    private final int m_id;
    private final String m_longTitle;
    private final String m_shortTitle;

    public ColumnDescriptor(int id, String longTitle, String shortTitle) {
        m_id = id;
        m_longTitle = longTitle;
        m_shortTitle = shortTitle;
    }

    public int id() {
        return m_id;
    }

    public String longTitle() {
        return m_longTitle;
    }

    /** The short title; the long one when there is no short one. */
    public String shortTitle() {
        return m_shortTitle != null ? m_shortTitle : m_longTitle;
    }

    @Override
    public String toString() {
        return "ColumnDescriptor[" + m_id + " " + m_longTitle + "]";
    }
}
