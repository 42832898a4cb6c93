package account;

import java.util.Objects;

/**
 * A trading account of the user: id, display code, type, and what it supports.
 */
public class Account {
    private final String m_id;
    private final String m_code;
    private final String m_type;
    private final String m_domain;
    private volatile boolean m_open;
    private volatile boolean m_supportsCashQuantity;
    private volatile boolean m_supportsFractions;
    private volatile boolean m_main;

    public Account(String id, String code, String type, String domain, boolean open) {
        m_id = id;
        m_code = code != null ? code : id;
        m_type = type;
        m_domain = domain;
        m_open = open;
    }

    public Account(String id) {
        this(id, id, null, null, true);
    }

    /**
     * True for no account.
     */
    public static boolean isNone(Account account) {
        return account == null || account.m_id == null || account.m_id.isEmpty();
    }

    public String getId() {
        return m_id;
    }

    public String accountId() {
        return m_id;
    }

    public String getAccountId() {
        return m_id;
    }

    public String getCode() {
        return m_code;
    }

    public String accountCode() {
        return m_code;
    }

    public String type() {
        return m_type;
    }

    public String domain() {
        return m_domain;
    }

    public boolean isOpen() {
        return m_open;
    }

    public void setOpen(boolean open) {
        m_open = open;
    }

    public boolean supportsCashQuantity() {
        return m_supportsCashQuantity;
    }

    public boolean supportsFractions() {
        return m_supportsFractions;
    }

    public void setMain(boolean main) {
        m_main = main;
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(m_main);
    }

    public void setCapabilities(boolean cashQuantity, boolean fractions) {
        m_supportsCashQuantity = cashQuantity;
        m_supportsFractions = fractions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && Objects.equals(((Account) o).m_id, m_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_id);
    }

    @Override
    public String toString() {
        return m_code;
    }
}
