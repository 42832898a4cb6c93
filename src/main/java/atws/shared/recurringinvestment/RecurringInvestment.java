package atws.shared.recurringinvestment;

/**
 * A recurring investment plan: the account it invests from and the contract (conid and exchange)
 * it buys.
 */
public class RecurringInvestment {
    private final String m_accountId;
    private final String m_conidExchange;

    public RecurringInvestment(String accountId, String conidExchange) {
        m_accountId = accountId;
        m_conidExchange = conidExchange;
    }

    public String getAccountId() {
        return m_accountId;
    }

    public String getConidExchange() {
        return m_conidExchange;
    }
}
