package account;

/**
 * An account listener also told when the account list has arrived.
 */
public interface AccountsReadyListener extends AccountListener {
    void onAccountsReady();
}
