package g;

import account.Account;

/**
 * Presents the orders of one account (null: none selected). subscribe and unsubscribe start and
 * stop the order stream for it; reset drops the account and the stream.
 */
public class OrderListPresenter implements RowPresenter {
    public static final int DEFAULT_MODE = 0;

    private final int m_mode;
    private volatile Account m_account;
    private volatile boolean m_subscribed;

    public OrderListPresenter(int mode) {
        m_mode = mode;
    }

    public int mode() {
        return m_mode;
    }

    public void setAccount(Account account) {
        m_account = account;
    }

    public Account getAccount() {
        return m_account;
    }

    public boolean isSubscribed() {
        return m_subscribed;
    }

    @Override
    public void subscribe() {
        m_subscribed = true;
    }

    @Override
    public void unsubscribe() {
        m_subscribed = false;
    }

    public void reset() {
        m_account = null;
        m_subscribed = false;
    }
}
