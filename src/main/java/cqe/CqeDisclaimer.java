package cqe;

/**
 * The disclosure text that a CQE service returns for an order.
 */
public class CqeDisclaimer {
    private final String m_text;

    public CqeDisclaimer(String text) {
        m_text = text;
    }

    public String text() {
        return m_text;
    }

    @Override
    public String toString() {
        return m_text;
    }
}
