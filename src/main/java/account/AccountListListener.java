package account;

/**
 * Told when the list of accounts changes.
 */
public interface AccountListListener {
    void onAccountListChanged();
}
