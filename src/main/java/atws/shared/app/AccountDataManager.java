package atws.shared.app;

import java.util.function.Consumer;

import account.Account;
import utils.AccountUtils;

/**
 * The account data that the order screens work with: for an account data key (the key the order rules were computed
 * for) the data of the account it names, by default that of the session's current account. The instance is handed out
 * once the platform is ready (instanceProvider().whenReady).
 */
public class AccountDataManager {
    /** No account: the key names none and the session has no current account. */
    public static final AccountData NO_ACCOUNT_DATA = new AccountData(null);

    private static final AccountDataManager INSTANCE = new AccountDataManager();
    private static final InstanceProvider PROVIDER = new InstanceProvider();

    public static InstanceProvider instanceProvider() {
        return PROVIDER;
    }

    /**
     * The data of the account that the key names, or of the session's current account when there is no key; NO_ACCOUNT_DATA when
     * neither gives an account.
     */
    public AccountData getDefaultAccountData(String accountKey) {
        String account = AccountUtils.toAccountKey(accountKey);
        if (account == null) {
            Account current = AccountUtils.currentAccount();
            account = current != null ? current.getId() : null;
        }
        return account == null ? NO_ACCOUNT_DATA : new AccountData(account);
    }

    /** One account's data. */
    public static final class AccountData {
        private final String m_account;

        AccountData(String account) {
            m_account = account;
        }

        /** The account's id. */
        public String account() {
            return m_account;
        }
    }

    /** Hands out the manager once the platform is ready. */
    public static final class InstanceProvider {
        /** Runs the callback with the manager on the UI thread, now when the platform is ready, else once it is. */
        public void whenReady(Consumer<AccountDataManager> callback) {
            BaseTwsPlatform.runWhenReady(() -> callback.accept(INSTANCE));
        }
    }
}
