package account;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account list screens show, with listeners told when it changes.
 */
public final class AccountsHolder {
    private static final List<Account> ACCOUNTS = new CopyOnWriteArrayList<>();
    private static final List<AccountListListener> LISTENERS = new CopyOnWriteArrayList<>();

    private AccountsHolder() {
    }

    public static List<Account> accounts() {
        return Collections.unmodifiableList(new ArrayList<>(ACCOUNTS));
    }

    public static void addListener(AccountListListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(AccountListListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Loads the list from the session.
     */
    public static final class Loader {
        private Loader() {
        }

        /**
         * Takes the session's current accounts and tells the listeners.
         */
        public static void reload() {
            ACCOUNTS.clear();
            ACCOUNTS.addAll(AppController.getInstance().getAllocationHolder().accounts());
            for (AccountListListener l : LISTENERS) {
                l.onAccountListChanged();
            }
        }
    }
}
