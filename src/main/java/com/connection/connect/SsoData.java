package com.connection.connect;

/**
 * What an SSO login carries: the account ids and whether the session locks itself.
 */
public class SsoData {
    private final String m_accountId;
    private final String m_cqeAccount;
    private final boolean m_autoLocking;

    public SsoData(String accountId, String cqeAccount, boolean autoLocking) {
        m_accountId = accountId;
        m_cqeAccount = cqeAccount;
        m_autoLocking = autoLocking;
    }

    public String accountId() {
        return m_accountId;
    }

    public String cqeAccount() {
        return m_cqeAccount;
    }

    public boolean autoLocking() {
        return m_autoLocking;
    }
}
