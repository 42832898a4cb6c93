package messages;

/**
 * One stored message: its key and text.
 */
public class MessageItem {
    private final String m_key;
    private final String m_text;

    public MessageItem(String key, String text) {
        m_key = key;
        m_text = text;
    }

    public String getKey() {
        return m_key;
    }

    public String getText() {
        return m_text;
    }
}
