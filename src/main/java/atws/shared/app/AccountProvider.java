package atws.shared.app;

import account.Account;
import account.AllocationDataHolder;

import atws.shared.persistent.PersistentSettings2;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import utils.ResponseCallback;

/**
 * The accounts of the logged-in user (from the allocation holder of AppController): looks an
 * account up by its key and keeps the selected one. Available only while there are accounts.
 */
public final class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    private volatile List<Account> m_accounts = Collections.emptyList();
    private volatile Account m_selected;

    private AccountProvider() {
    }

    /** The provider, when the user's accounts are known. */
    public static Optional<AccountProvider> current() {
        INSTANCE.refresh();
        return INSTANCE.m_accounts.isEmpty() ? Optional.empty() : Optional.of(INSTANCE);
    }

    /** Reads the account list again. */
    public void refresh() {
        AllocationDataHolder holder = AppController.getInstance().getAllocationHolder();
        List<Account> accounts = holder == null ? null : holder.accounts();
        m_accounts = accounts == null ? Collections.emptyList() : new ArrayList<>(accounts);
    }

    public List<Account> accounts() {
        return m_accounts;
    }

    /** The account with the key (its id or code); the result tells whether it was found. */
    public AccountResult lookup(String key) {
        if (key != null) {
            for (Account a : m_accounts) {
                if (key.equals(a.getId()) || key.equals(a.getCode())) {
                    return new AccountResult(a, true);
                }
            }
        }
        return new AccountResult(m_selected, false);
    }

    /** Selects the account; persist keeps it as the last account for the next login. */
    public void select(Account account, boolean persist) {
        m_selected = account;
        PersistentSettings2 settings = PersistentSettings2.registry;
        if (persist && account != null && settings != null) {
            settings.setLastAccount(account.getId());
        }
    }

    public Account selected() {
        return m_selected;
    }

    /** An account looked up by key: the account found, or the selected one when not found. */
    public static final class AccountResult {
        private final Account m_account;
        private final boolean m_found;

        public AccountResult(Account account, boolean found) {
            m_account = account;
            m_found = found;
        }

        public Account account() {
            return m_account;
        }

        public boolean found() {
            return m_found;
        }
    }

    /**
     * Answers the callback (done) with the account an order defaults to: the selected one, else
     * the session's current account; forceRefresh reads the account list again first.
     */
    public void requestDefaultAccount(ResponseCallback callback, boolean forceRefresh) {
        if (forceRefresh) {
            refresh();
        }
        Account account = m_selected != null ? m_selected : AppController.getInstance().getSelectedAccount();
        callback.done(new AccountResult(account, account != null));
    }
}
