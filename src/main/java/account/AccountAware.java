package account;

/**
 * Hears that the session's account was bound again (after a login): what it shows of the account
 * is asked for again.
 */
public interface AccountAware {
    void onRebind();
}
