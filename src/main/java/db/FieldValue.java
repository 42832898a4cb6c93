package db;

/**
 * A tagged value read from a message body and kept in the order it came.
 */
public class FieldValue {
    private final int m_tag;
    private final String m_text;

    public FieldValue(int tag, String text) {
        m_tag = tag;
        m_text = text;
    }

    public int getTag() {
        return m_tag;
    }

    public String getText() {
        return m_text;
    }

    @Override
    public String toString() {
        return m_tag + "=" + m_text;
    }
}
