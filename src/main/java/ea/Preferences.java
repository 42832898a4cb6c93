package ea;

import crypto.ContractClarificationOrigin;

/**
 * The inline contract-clarification notices of lists: whether a list (origin) shows the notice that
 * a symbol needs a clarification of the contract meant. No symbol of this program's contract table
 * is ambiguous, so no notice is shown.
 */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences instance() {
        return INSTANCE;
    }

    public boolean shouldShowNotification(String symbol, ContractClarificationOrigin origin) {
        return false;
    }
}
