package orders;

/**
 * A note that comes with the order rules (e.g. why trading is restricted).
 */
public class RulesInfo {
    private final String m_message;

    public RulesInfo(String message) {
        m_message = message;
    }

    public String message() {
        return m_message;
    }
}
