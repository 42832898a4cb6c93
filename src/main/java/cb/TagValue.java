package cb;

/**
 * A tag and its raw text value as read from a message body.
 */
public class TagValue {
    private final int m_tag;
    private final String m_value;

    public TagValue(int tag, String value) {
        m_tag = tag;
        m_value = value;
    }

    public int getTag() {
        return m_tag;
    }

    public String getValue() {
        return m_value;
    }

    @Override
    public String toString() {
        return m_tag + "=" + m_value;
    }
}
