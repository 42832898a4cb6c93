package currency;

/**
 * A currency of the account with the account's cash balance in it (as the server gives it).
 */
public class Currency {
    private final String m_code;
    private final String m_balance;

    public Currency(String code, String balance) {
        m_code = code;
        m_balance = balance;
    }

    public String code() {
        return m_code;
    }

    public String balance() {
        return m_balance;
    }

    @Override
    public String toString() {
        return m_code + " " + m_balance;
    }
}
