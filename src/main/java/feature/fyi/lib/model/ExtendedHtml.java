package feature.fyi.lib.model;

/**
 * The extended HTML text of an FYI message, as the server gives it.
 */
public class ExtendedHtml {
    private final String m_html;

    public ExtendedHtml(String html) {
        m_html = html;
    }

    public String html() {
        return m_html;
    }
}
