package account;

/**
 * A screen told which account was chosen.
 */
public interface AccountSelectionListener {
    void accountSelected(Account account);
}
