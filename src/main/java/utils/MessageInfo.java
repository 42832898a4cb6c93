package utils;

/**
 * A message to show to the user: its title and text.
 */
public class MessageInfo {
    private final String m_title;
    private final String m_text;

    public MessageInfo(String title, String text) {
        m_title = title;
        m_text = text;
    }

    public String getTitle() {
        return m_title;
    }

    public String getText() {
        return m_text;
    }

    @Override
    public String toString() {
        return "MessageInfo[" + m_title + ": " + m_text + "]";
    }
}
