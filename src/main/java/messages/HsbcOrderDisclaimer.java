package messages;

/**
 * The order disclaimer HSBC users must see before ordering: its text.
 */
public class HsbcOrderDisclaimer {
    private final String m_text;

    public HsbcOrderDisclaimer(String text) {
        m_text = text;
    }

    public String text() {
        return m_text;
    }
}
