package atws.shared.recurringinvestment;

import java.util.Date;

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

    private Date m_nextDate;
    private String m_frequency;

    /** A plan with the date of its next investment (null: none planned) and its frequency ("WEEKLY", "MONTHLY", ...). */
    public RecurringInvestment(String accountId, String conidExchange, Date nextDate, String frequency) {
        this(accountId, conidExchange);
        m_nextDate = nextDate;
        m_frequency = frequency;
    }

    public boolean hasNextDate() {
        return m_nextDate != null;
    }

    public Date getNextDate() {
        return m_nextDate;
    }

    public String getFrequency() {
        return m_frequency;
    }
}
