package account;

import control.AppController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows the user's accounts for an account chooser (name is for logs): once subscribed it is
 * told when the account list is ready (onReady, at once when it already is) and when the
 * accounts or the selection change (onChange). Both are hooks that do nothing unless overridden.
 */
public class ChooserLogic implements AccountsReadyListener, AccountListListener {
    private final String m_name;
    private final AtomicBoolean m_subscribed = new AtomicBoolean();

    public ChooserLogic(String name) {
        m_name = name;
    }

    public String name() {
        return m_name;
    }

    /**
     * Starts listening to the accounts; when they have already arrived, onReady runs at once.
     */
    public void start() {
        if (m_subscribed.getAndSet(true)) {
            return;
        }
        AppController controller = AppController.getInstance();
        controller.addAccountListener(this);
        if (!controller.getAuthStateInstance().isAccountsLoading()) {
            onReady();
        }
    }

    public void stop() {
        if (m_subscribed.getAndSet(false)) {
            AppController.getInstance().removeAccountListener(this);
        }
    }

    /**
     * The account list is ready.
     */
    public void onReady() {
    }

    /**
     * The accounts or the selected account changed.
     */
    public void onChange() {
    }

    @Override
    public void onAccountsReady() {
        onReady();
    }

    @Override
    public void onAccountListChanged() {
        onChange();
    }

    @Override
    public void accountSelected(Account account) {
        onChange();
    }

    @Override
    public String toString() {
        return "ChooserLogic[" + m_name + "]";
    }
}
