package text;

/**
 * A text that may be unset (null) or empty.
 */
public class TextHolder {
    private String m_text;

    public void setText(String text) {
        m_text = text;
    }

    public String getText() {
        return m_text;
    }

    public boolean hasText() {
        return m_text != null && !m_text.isEmpty();
    }
}
