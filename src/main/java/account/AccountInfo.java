package account;

/**
 * How an account stands among the user's accounts.
 */
public class AccountInfo {
    private final boolean m_main;

    public AccountInfo(boolean main) {
        m_main = main;
    }

    /**
     * The user's main (master) account.
     */
    public boolean isMain() {
        return m_main;
    }
}
