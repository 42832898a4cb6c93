/*
 * Reads one token ahead: advance() stores the next token in m_next, so hasMore() checks it for
 * null and nextToken() returns it and then looks ahead again. m_pos is where the next search
 * starts, or -1 once the text is used up.
 */
package l8;

import java.util.NoSuchElementException;

/**
 * Splits a text at a delimiter. Empty tokens are skipped unless returnEmpty is set.
 */
public class Tokenizer {
    private final String m_text;
    private final String m_delimiter;
    private final boolean m_returnEmpty;
    private int m_pos;
    private String m_next;

    public Tokenizer(String text, String delimiter) {
        this(text, delimiter, false);
    }

    public Tokenizer(String text, String delimiter, boolean returnEmpty) {
        m_text = text == null ? "" : text;
        m_delimiter = delimiter;
        m_returnEmpty = returnEmpty;
        // A null or empty text starts used up, so it yields no token even when returnEmpty is set.
        m_pos = m_text.isEmpty() ? -1 : 0;
        advance();
    }

    public boolean hasMore() {
        return m_next != null;
    }

    public String nextToken() {
        String token = m_next;
        if (token == null) {
            throw new NoSuchElementException();
        }
        advance();
        return token;
    }

    private void advance() {
        m_next = null;
        while (m_pos >= 0) {
            int end = m_text.indexOf(m_delimiter, m_pos);
            String part;
            if (end < 0) {
                part = m_text.substring(m_pos);
                m_pos = -1;
            } else {
                part = m_text.substring(m_pos, end);
                // Steps past the whole delimiter; "a,,b" split at "," gives a and b, or a, "" and
                // b with returnEmpty.
                m_pos = end + m_delimiter.length();
            }
            if (m_returnEmpty || !part.isEmpty()) {
                m_next = part;
                return;
            }
        }
    }
}
