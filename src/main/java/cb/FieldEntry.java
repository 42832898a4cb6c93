package cb;

/**
 * One tagged field: a numeric tag and its text value.
 */
public class FieldEntry {
    private final int m_tagId;
    private final String m_value;

    public FieldEntry(int tagId, String value) {
        m_tagId = tagId;
        m_value = value;
    }

    public int getTagId() {
        return m_tagId;
    }

    public String getValue() {
        return m_value;
    }

    @Override
    public String toString() {
        return m_tagId + "=" + m_value;
    }
}
