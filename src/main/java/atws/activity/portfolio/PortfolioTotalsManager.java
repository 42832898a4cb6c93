package atws.activity.portfolio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import account.Account;
import account.AccountSummaryListener;
import control.AppController;
import messages.AccountSummary;
import portfolio.Partition;
import utils.Logger2;

/**
 * Keeps the portfolio totals (per account) that the portfolio screens show; dropped when the user
 * logs in again.
 */
public final class PortfolioTotalsManager {
    public static final PortfolioTotalsManager INSTANCE = new PortfolioTotalsManager();

    private final Map<String, Map<String, String>> m_totalsByAccount = new ConcurrentHashMap<>();
    private volatile boolean m_subscribed;

    private PortfolioTotalsManager() {
    }

    public Map<String, String> totals(String account) {
        return m_totalsByAccount.get(account);
    }

    public boolean isSubscribed() {
        return m_subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        m_subscribed = subscribed;
    }

    /**
     * Drops the totals; with unsubscribe also the subscription flag.
     */
    public void cleanup(boolean unsubscribe) {
        m_totalsByAccount.clear();
        s_lastPartition = null;
        if (unsubscribe) {
            m_subscribed = false;
        }
    }

    private static final List<PortfolioTotalsListener> s_listeners = new CopyOnWriteArrayList<>();
    private static volatile Partition s_lastPartition;

    /** Hears the portfolio totals (a partition) of the current account. */
    public interface PortfolioTotalsListener {
        void onPartitionUpdate(Partition partition);
    }

    /**
     * Adds the listener and asks the server for the current account's summary; its values of the given tags make
     * the partition that every listener hears (and getLastPartition keeps).
     */
    public static void addListener(PortfolioTotalsListener listener, int[] tags) {
        if (!s_listeners.contains(listener)) {
            s_listeners.add(listener);
        }
        final Account account = AppController.getInstance().getSelectedAccount();
        if (account == null) {
            return;
        }
        AppController.getInstance().requestAccountSummary(account, new AccountSummaryListener() {
            @Override
            public void onSummary(AccountSummary summary) {
                Map<Integer, String> values = new HashMap<>();
                for (int tag : tags) {
                    String value = summary.value(tag);
                    if (value != null) {
                        values.put(tag, value);
                    }
                }
                Partition partition = new Partition(account.getId(), values);
                s_lastPartition = partition;
                for (PortfolioTotalsListener l : s_listeners) {
                    l.onPartitionUpdate(partition);
                }
            }

            @Override
            public void onFail(String msg) {
                Logger2.log("PortfolioTotalsManager: no account summary: " + msg);
            }
        });
    }

    public static void removeListener(PortfolioTotalsListener listener) {
        s_listeners.remove(listener);
    }

    /** The partition last received; null before the first one (or after a new login). */
    public static Partition getLastPartition() {
        return s_lastPartition;
    }
}
