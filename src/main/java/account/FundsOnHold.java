package account;

/**
 * Funds held for pending orders of an account: the amount and its currency.
 */
public class FundsOnHold {
    private final String m_amount;
    private final String m_currency;

    public FundsOnHold(String amount, String currency) {
        m_amount = amount;
        m_currency = currency;
    }

    public String amount() {
        return m_amount;
    }

    public String currency() {
        return m_currency;
    }
}
