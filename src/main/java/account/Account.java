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
    private volatile String m_alias;
    private volatile long m_kinds = KIND_INDIVIDUAL;

    /**
     * Kind bits of an account, matched by AllocationDataHolder.filterAccounts masks.
     */
    public static final long KIND_INDIVIDUAL = 1L;
    public static final long KIND_ADVISOR = 2L;
    public static final long KIND_GROUP = 16L;
    public static final long KIND_MODEL = 64L;
    public static final long KIND_PROFILE = 128L;

    /**
     * No particular account: the order goes to the user's default account on the server. isNone
     * is true for it.
     */
    public static final Account DEFAULT = new Account("");

    /**
     * The default the session keeps under the key (e.g. the order time a prompt type starts from),
     * or null: no defaults are kept yet, so the callers start from their own.
     */
    public static String lookup(String key) {
        return null;
    }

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
    /**
     * Whether this is a plain account (not an allocation group, model or profile).
     */
    public boolean isRegular() {
        return (m_kinds & (KIND_GROUP | KIND_MODEL | KIND_PROFILE)) == 0L;
    }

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

    public String alias() {
        return m_alias != null ? m_alias : m_code;
    }

    public void setAlias(String alias) {
        m_alias = alias;
    }

    public long kinds() {
        return m_kinds;
    }

    public void setMain(boolean main) {
        m_main = main;
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(m_main);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && Objects.equals(((Account) o).m_id, m_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_id);
    }

    /** The name the screens show: the alias when there is one, else the code. */
    public String getDisplayName() {
        return m_alias != null && !m_alias.isEmpty() ? m_alias : m_code;
    }

    @Override
    public String toString() {
        return m_code;
    }

    /** An account with an id (not the "no account" one). */
    public boolean isValid() {
        return !isNone(this);
    }
}
