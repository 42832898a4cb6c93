package marketdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.util.BaseUIUtil;
import booktrader.BookFragmentView;
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
import orders.OrderRulesListener;
import orders.OrderRulesRequest;
import orders.OrderRulesResponse;

/**
 * The book (market depth) of a contract: while subscribed it asks the server for the contract's depth ("MDP": 9590
 * conidEx, 9591 levels per side; reply 9592 "B|price|size;...;A|price|size;...") and for its order rules, and hands the
 * levels to its listener (the book's logic) on the UI thread. The first levels recenter the book's view; an error
 * closes the screen when the view says so, else the listener shows it.
 */
public abstract class ContractDetailsSubscription extends ActivityHolder {
    public static final String TYPE = "MDP";
    public static final int CONIDEX = 9590;
    public static final int LEVELS = 9591;
    public static final int ROWS = 9592;
    private static final int LEVELS_PER_SIDE = 5;

    /** One level of the book: its side (bid or ask), price and size. */
    public static final class Level {
        public final boolean bid;
        public final Double price;
        public final String size;

        Level(boolean bid, Double price, String size) {
            this.bid = bid;
            this.price = price;
            this.size = size;
        }
    }

    /** Shows the book: bids best first, asks best first, or the error. */
    public interface Listener {
        void onBook(List<Level> bids, List<Level> asks, String error);
    }

    private final String m_conidEx;
    private volatile OrderRulesResponse m_orderRules;
    private volatile String m_depthRequestId;
    private List<Level> m_bids = Collections.emptyList();
    private List<Level> m_asks = Collections.emptyList();
    private String m_error;
    private boolean m_centered;
    private Listener m_listener;

    protected ContractDetailsSubscription(SubscriptionKey key, String conidEx) {
        super(key, true);
        m_conidEx = conidEx;
    }

    /** The view the book is shown in. */
    public abstract BookFragmentView getBookView();

    public String conidEx() {
        return m_conidEx;
    }

    /** The contract's order rules; null until the server gave them. */
    public OrderRulesResponse orderRules() {
        return m_orderRules;
    }

    /** Asks the server for the contract's order rules (again); the book's prices take their format. */
    public void reloadOrderRules() {
        AppController.getInstance().requestOrderRules(new OrderRulesRequest(m_conidEx, 'B', null, null, false, null, null, null), new OrderRulesListener() {
            @Override
            public void onRules(OrderRulesResponse response) {
                m_orderRules = response;
                BaseUIUtil.runOnUiThread(() -> notifyListener());
            }

            @Override
            public void onError(String errorText) {
                logger().err(".reloadOrderRules failed: " + errorText);
            }
        });
    }

    @Override
    public void startSubscription() {
        requestDepth();
        reloadOrderRules();
    }

    @Override
    public void stopSubscription() {
        String id = m_depthRequestId;
        m_depthRequestId = null;
        if (id != null) {
            AppController.getInstance().cancelRequest(id);
        }
    }

    /** The screen resumed: the book is asked for again while subscribed. */
    public void onResumeRefresh() {
        if (isSubscribed()) {
            requestDepth();
        }
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        onFragmentResumed(fragment);
    }

    /** Hook: the fragment showing the book resumed; nothing by default. */
    public void onFragmentResumed(BaseFragment2 fragment) {
    }

    /** Binds the book's logic and hands it what was received so far. */
    public void setListener(Listener listener) {
        m_listener = listener;
        notifyListener();
    }

    /** Unbinds the logic, unless another one (of a new view) is bound by now. */
    public void unbind(Listener listener) {
        if (m_listener == listener) {
            m_listener = null;
        }
    }

    private void requestDepth() {
        BaseMessage message = new BaseMessage(TYPE);
        message.assignRequestId();
        message.addField(CONIDEX, m_conidEx);
        message.addField(LEVELS, Integer.toString(LEVELS_PER_SIDE));
        String previous = m_depthRequestId;
        m_depthRequestId = message.requestId();
        if (previous != null) {
            AppController.getInstance().cancelRequest(previous);
        }
        if (AppController.getInstance().sendMessage(message, new DepthCommand(message.requestId())) == null) {
            deliver(null, "not connected");
        }
    }

    /** "B|price|size;...;A|price|size;..." */
    private void deliver(String rows, String error) {
        List<Level> bids = new ArrayList<>();
        List<Level> asks = new ArrayList<>();
        if (rows != null && !rows.isEmpty()) {
            for (String row : rows.split(";")) {
                String[] f = row.split("\\|", -1);
                if (f.length == 3) {
                    Level level = new Level("B".equals(f[0]), Double.valueOf(f[1]), f[2]);
                    (level.bid ? bids : asks).add(level);
                }
            }
        }
        BaseUIUtil.runOnUiThread(() -> {
            m_bids = bids;
            m_asks = asks;
            m_error = error;
            BookFragmentView view = fragment() != null ? getBookView() : null;
            if (error != null && view != null && view.closeScreenWhenError() && activity() != null) {
                activity().finish();
                return;
            }
            notifyListener();
            if (error == null && !m_centered && view != null) {
                m_centered = true;
                view.recenterTable(0);
            }
        });
    }

    private void notifyListener() {
        if (m_listener != null && (m_error != null || !m_bids.isEmpty() || !m_asks.isEmpty())) {
            m_listener.onBook(m_bids, m_asks, m_error);
        }
    }

    private class DepthCommand extends BaseCommand {
        private final String m_id;

        DepthCommand(String id) {
            m_id = id;
        }

        @Override
        public void onMessage(ResponseMessage message) {
            if (m_id.equals(m_depthRequestId)) {
                if (message.isError()) {
                    deliver(null, message.error());
                } else {
                    deliver(message.getString(ROWS), null);
                }
            }
        }

        @Override
        public void onFail(String reason) {
            if (m_id.equals(m_depthRequestId)) {
                deliver(null, reason);
            }
        }
    }
}
