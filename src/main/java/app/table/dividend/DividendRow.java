package app.table.dividend;

import m.TableRow;

/**
 * A row of the dividends table: one dividend of a contract - its name, ex-dividend date and
 * amount, with the amount's currency when known.
 */
public class DividendRow extends TableRow {
    private final String m_name;
    private final String m_exDividendDate;
    private final String m_amount;
    private final String m_currency;

    public DividendRow(String name, String exDividendDate, String amount, String currency) {
        m_name = name;
        m_exDividendDate = exDividendDate;
        m_amount = amount;
        m_currency = currency;
    }

    public String getName() {
        return m_name;
    }

    public String getExDividendDate() {
        return m_exDividendDate;
    }

    public String getAmount() {
        return m_amount;
    }

    public String getCurrency() {
        return m_currency;
    }

    public boolean hasCurrency() {
        return m_currency != null && !m_currency.isEmpty();
    }
}
