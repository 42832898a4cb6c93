package ea;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import crypto.ContractClarificationOrigin;

/**
 * The user's choices about the inline notifications of lists: a contract-clarification notice is
 * shown for a symbol in a list (origin) until the user dismisses it there.
 */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private final Set<String> m_dismissed = Collections.synchronizedSet(new HashSet<>());

    private Preferences() {
    }

    public static Preferences instance() {
        return INSTANCE;
    }

    public boolean shouldShowNotification(String symbol, ContractClarificationOrigin origin) {
        return !m_dismissed.contains(origin + "|" + symbol);
    }

    /** The user closed the notice of the symbol in the list. */
    public void dismissNotification(String symbol, ContractClarificationOrigin origin) {
        m_dismissed.add(origin + "|" + symbol);
    }
}
