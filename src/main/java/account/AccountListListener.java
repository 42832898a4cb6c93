package account;

/**
 * An account listener told when the list of accounts changes (it is registered like any account
 * listener, with AppController.addAccountListener).
 */
public interface AccountListListener extends AccountListener {
    void onAccountListChanged();

    /**
     * The selection itself is of no interest to a list listener.
     */
    @Override
    default void accountSelected(Account account) {
    }
}
