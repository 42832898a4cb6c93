package utils;

import java.util.Arrays;

/**
 * Display options of a server message: one style name per message line (e.g. "bold", "warning").
 */
public class MessageOptions {
    private final String[] m_styles;

    public MessageOptions(String[] styles) {
        m_styles = styles == null ? new String[0] : styles.clone();
    }

    public String[] styles() {
        return m_styles.clone();
    }

    @Override
    public String toString() {
        return "MessageOptions" + Arrays.toString(m_styles);
    }
}
