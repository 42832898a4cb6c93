package textutil;

import java.util.NoSuchElementException;

/**
 * Splits a text at a separator; every part counts, empty ones too. A null or empty text has no
 * tokens.
 */
public class SeparatorTokenizer {
    private final String m_text;
    private final String m_separator;
    private int m_pos;

    public SeparatorTokenizer(String text, String separator) {
        m_text = text == null ? "" : text;
        m_separator = separator;
        m_pos = m_text.isEmpty() ? -1 : 0;
    }

    public boolean hasMoreTokens() {
        return m_pos >= 0;
    }

    public String nextToken() {
        if (m_pos < 0) {
            throw new NoSuchElementException();
        }
        int end = m_text.indexOf(m_separator, m_pos);
        String token;
        if (end < 0) {
            token = m_text.substring(m_pos);
            m_pos = -1;
        } else {
            token = m_text.substring(m_pos, end);
            m_pos = end + m_separator.length();
        }
        return token;
    }
}
