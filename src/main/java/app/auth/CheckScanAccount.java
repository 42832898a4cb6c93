/*
 * Holds one check-deposit account as an immutable value, built directly or from a server JSON
 * record, with the id and name combined for display by toString.
 */
package app.auth;

import org.json.JSONObject;

/**
 * An account that takes check deposits (by scanning a check), as the server lists it.
 */
public class CheckScanAccount {
    private final String m_accountId;
    private final String m_accountName;
    private final String m_currency;

    public CheckScanAccount(String accountId, String accountName, String currency) {
        m_accountId = accountId;
        m_accountName = accountName;
        m_currency = currency;
    }

    /**
     * A key missing from the record leaves that field null, so any accessor may answer null.
     */
    public static CheckScanAccount fromJson(JSONObject json) {
        return new CheckScanAccount(json.optString("ACCOUNT_ID", null), json.optString("ACCOUNT_NAME", null), json.optString("CURRENCY", null));
    }

    public String accountId() {
        return m_accountId;
    }

    public String accountName() {
        return m_accountName;
    }

    public String currency() {
        return m_currency;
    }

    @Override
    public String toString() {
        // A null name leaves just the id: "A1" with "Savings" prints "A1 Savings", with no name
        // "A1".
        return m_accountId + (m_accountName == null ? "" : " " + m_accountName);
    }
}
