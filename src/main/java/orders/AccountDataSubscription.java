package orders;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A listener for account data together with the value keys it wants.
 */
public class AccountDataSubscription {
    private final Set<String> m_keys;
    private final AccountDataListener m_listener;

    public AccountDataSubscription(Set<String> keys, AccountDataListener listener) {
        m_keys = keys == null ? new HashSet<>() : new HashSet<>(keys);
        m_listener = listener;
    }

    public Set<String> keys() {
        return Collections.unmodifiableSet(m_keys);
    }

    public AccountDataListener listener() {
        return m_listener;
    }
}
