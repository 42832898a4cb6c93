package common;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the parts of a text between separators; empty parts are returned as "" and a null or
 * empty text has no parts.
 */
public class DelimitedIterator implements Iterator<String> {
    private final String m_text;
    private final String m_separator;
    private int m_pos;

    public DelimitedIterator(String text, String separator) {
        m_text = text == null ? "" : text;
        m_separator = separator;
        m_pos = m_text.isEmpty() ? -1 : 0;
    }

    @Override
    public boolean hasNext() {
        return m_pos >= 0;
    }

    @Override
    public String next() {
        if (m_pos < 0) {
            throw new NoSuchElementException();
        }
        int end = m_separator == null || m_separator.isEmpty() ? -1 : m_text.indexOf(m_separator, m_pos);
        String part;
        if (end < 0) {
            part = m_text.substring(m_pos);
            m_pos = -1;
        } else {
            part = m_text.substring(m_pos, end);
            m_pos = end + m_separator.length();
        }
        return part;
    }
}
