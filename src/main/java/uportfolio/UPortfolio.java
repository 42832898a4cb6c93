package uportfolio;

import account.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The portfolio of one account, of one kind: its rows as they arrive.
 */
public class UPortfolio {
    private final Account m_account;
    private final UPortfolioType m_type;
    private final List<Object> m_rows = Collections.synchronizedList(new ArrayList<>());

    public UPortfolio(Account account, UPortfolioType type) {
        m_account = account;
        m_type = type;
    }

    public Account getAccount() {
        return m_account;
    }

    public UPortfolioType getType() {
        return m_type;
    }

    public List<Object> rows() {
        return m_rows;
    }

    @Override
    public String toString() {
        return "UPortfolio[" + m_account + " " + m_type + " rows=" + m_rows.size() + "]";
    }
}
