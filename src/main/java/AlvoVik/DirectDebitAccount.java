/*
 * Holds one debit account's id, bank name and currency, read from server JSON by `fromJson`;
 * `toString` shows the id followed by the bank.
 */
package AlvoVik;

import org.json.JSONObject;

/**
 * A bank account that the user's key may debit, as the server lists it.
 */
public class DirectDebitAccount {
    private final String m_accountId;
    private final String m_bankName;
    private final String m_currency;

    public DirectDebitAccount(String accountId, String bankName, String currency) {
        m_accountId = accountId;
        m_bankName = bankName;
        m_currency = currency;
    }

    public static DirectDebitAccount fromJson(JSONObject json) {
        // A missing key leaves its field null rather than empty.
        return new DirectDebitAccount(json.optString("ACCOUNT_ID", null), json.optString("BANK_NAME", null), json.optString("CURRENCY", null));
    }

    public String accountId() {
        return m_accountId;
    }

    public String bankName() {
        return m_bankName;
    }

    public String currency() {
        return m_currency;
    }

    @Override
    public String toString() {
        // E.g. `123 Acme` with a bank name, or just `123` when the bank is null.
        return m_accountId + (m_bankName == null ? "" : " " + m_bankName);
    }
}
