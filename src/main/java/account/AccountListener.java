package account;

/**
 * Told when another account is selected.
 */
public interface AccountListener {
    void accountSelected(Account account);
}
