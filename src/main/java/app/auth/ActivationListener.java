package app.auth;

import AlvoVik.DirectDebitAccount;
import AlvoVik.KeyCallbackError;

import java.util.ArrayList;

/**
 * Result of reporting the authenticator's data to the server: what the user's key is bound to
 * (debit cards and their merchants, direct debit and check deposit accounts, local wire); or the
 * error.
 */
public interface ActivationListener {
    void onError(KeyCallbackError error);

    void onActivated(boolean hasBoundDebitCard, ArrayList debitCards, ArrayList debitCardMerchants, boolean hasCheckDepositAccounts,
            boolean hasDirectDebitAccounts, DirectDebitAccount[] directDebitAccounts, boolean hasLocalWire, CheckScanAccount[] checkAccounts,
            String userAccountName);
}
