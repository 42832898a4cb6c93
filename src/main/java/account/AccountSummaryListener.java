package account;

import messages.AccountSummary;

/**
 * Receives the summary of an account.
 */
public interface AccountSummaryListener {
    void onSummary(AccountSummary summary);

    void onFail(String msg);
}
