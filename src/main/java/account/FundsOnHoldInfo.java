package account;

/**
 * Funds held for pending orders: the amount and its currency.
 */
public class FundsOnHoldInfo {
    private final String m_amount;
    private final String m_currency;

    public FundsOnHoldInfo(String amount, String currency) {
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
