package orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the account data subscriptions by account key (null: no account selected), each with the
 * account data key the rules gave.
 */
public final class AccountRelatedDataManager {
    public static final AccountRelatedDataManager INSTANCE = new AccountRelatedDataManager();

    private final Map<String, List<AccountDataSubscription>> m_subscriptions = new HashMap<>();
    private final Map<AccountDataSubscription, String> m_dataKeys = new HashMap<>();

    private AccountRelatedDataManager() {
    }

    public synchronized void addListener(String accountKey, String accountDataKey, AccountDataSubscription subscription) {
        List<AccountDataSubscription> list = m_subscriptions.get(accountKey);
        if (list == null) {
            list = new ArrayList<>();
            m_subscriptions.put(accountKey, list);
        }
        if (!list.contains(subscription)) {
            list.add(subscription);
        }
        m_dataKeys.put(subscription, accountDataKey);
    }

    public synchronized void removeListener(String accountKey, AccountDataSubscription subscription) {
        List<AccountDataSubscription> list = m_subscriptions.get(accountKey);
        if (list != null) {
            list.remove(subscription);
            if (list.isEmpty()) {
                m_subscriptions.remove(accountKey);
            }
        }
        m_dataKeys.remove(subscription);
    }
}
