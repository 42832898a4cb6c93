package orders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Order handling shared by the order screens: the executor that order work runs on, and the
 * decision maker of the user's orders (set from the trading settings).
 */
public final class OrderManager {
    public static final OrderManager instance = new OrderManager();
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "OrderManager");
        t.setDaemon(true);
        return t;
    });

    private volatile String m_decisionMaker;

    private OrderManager() {
    }

    public void setDecisionMaker(String decisionMaker) {
        m_decisionMaker = decisionMaker;
    }

    public String getDecisionMaker() {
        return m_decisionMaker;
    }
}
