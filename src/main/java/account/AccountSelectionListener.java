package account;

/**
 * A screen told which account was chosen.
 */
public interface AccountSelectionListener extends AccountListener {
    void accountSelected(Account account);
}
