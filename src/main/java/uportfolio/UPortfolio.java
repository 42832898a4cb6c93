package uportfolio;

import account.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import portfolio.Position;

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
    private final List<UPortfolioListener> m_listeners = new CopyOnWriteArrayList<>();

    public void addListener(UPortfolioListener listener) {
        m_listeners.add(listener);
    }

    public void removeListener(UPortfolioListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Replaces the rows with the given ones; each row that is gone (no new row is it or, for a
     * position, holds its contract) is reported to the listeners with its old index, the last first.
     */
    public void setRows(List<?> rows) {
        List<Object> old = new ArrayList<>(m_rows);
        m_rows.clear();
        m_rows.addAll(rows);
        for (int i = old.size() - 1; i >= 0; i--) {
            if (!containsRow(rows, old.get(i))) {
                for (UPortfolioListener listener : m_listeners) {
                    listener.onPositionRemoved(this, i);
                }
            }
        }
    }

    private static boolean containsRow(List<?> rows, Object row) {
        for (Object r : rows) {
            if (r.equals(row) || (r instanceof Position && row instanceof Position
                    && Objects.equals(((Position) r).getConid(), ((Position) row).getConid()))) {
                return true;
            }
        }
        return false;
    }
}
