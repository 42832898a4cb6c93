package account;

/**
 * An account listener also told of each account that became pending.
 */
public interface PendingAccountListener extends AccountListener {
    void onPendingAccount(Account account);
}
