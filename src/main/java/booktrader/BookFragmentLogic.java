package booktrader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.contract.select.ContractSelectedParcelable;
import atws.app.R;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.util.BaseUIUtil;
import control.AppController;
import marketdata.ContractDetailsSubscription;
import orders.OrderRulesResponse;

/**
 * Draws a contract's book in the view of a BookFragmentView: one row per price level, the asks above the bids (each
 * side highest price on top), bid sizes left of the price and ask sizes right of it; prices in the format of the
 * contract's order rules once the server gave them. It shows what its subscription hands it while attached. A tap on a
 * bid size opens a buy order at that level's price, on an ask size a sell order (with full access where needed).
 */
public class BookFragmentLogic implements ContractDetailsSubscription.Listener {
    private final BookFragmentView m_view;
    private final LayoutInflater m_inflater;
    private final ContractDetailsSubscription m_subscription;
    private final ScrollView m_scroll;
    private final ViewGroup m_rows;
    private final TextView m_message;
    private View m_firstBidRow;

    public BookFragmentLogic(BookFragmentView view, View rootView, LayoutInflater inflater, ContractDetailsSubscription subscription) {
        m_view = view;
        m_inflater = inflater;
        m_subscription = subscription;
        m_scroll = rootView.findViewById(R.id.book_scroll);
        m_rows = rootView.findViewById(R.id.book_rows);
        m_message = rootView.findViewById(R.id.book_message);
        onAttached();
    }

    public void onAttached() {
        m_subscription.setListener(this);
    }

    public void onDetached() {
        m_subscription.unbind(this);
    }

    /** Scrolls so that the inside market (between the best ask and the best bid) is centred, moved by direction half-pages. */
    public void recenter(int direction) {
        m_scroll.post(() -> {
            int middle = m_firstBidRow != null ? m_firstBidRow.getTop() : m_rows.getHeight() / 2;
            int half = m_scroll.getHeight() / 2;
            m_scroll.scrollTo(0, Math.max(0, middle - half + direction * half));
        });
    }

    @Override
    public void onBook(List<ContractDetailsSubscription.Level> bids, List<ContractDetailsSubscription.Level> asks, String error) {
        m_message.setText(error);
        BaseUIUtil.setVisible(m_message, error != null);
        m_rows.removeAllViews();
        m_firstBidRow = null;
        OrderRulesResponse rules = m_subscription.orderRules();
        for (int i = asks.size() - 1; i >= 0; i--) {
            addRow(asks.get(i), rules);
        }
        for (ContractDetailsSubscription.Level bid : bids) {
            View row = addRow(bid, rules);
            if (m_firstBidRow == null) {
                m_firstBidRow = row;
            }
        }
    }

    private View addRow(ContractDetailsSubscription.Level level, OrderRulesResponse rules) {
        View row = m_inflater.inflate(R.layout.booktrader_level_row, m_rows, false);
        ((TextView) row.findViewById(R.id.book_bid_size)).setText(level.bid ? level.size : null);
        ((TextView) row.findViewById(R.id.book_price)).setText(rules != null ? rules.formatPrice(level.price) : String.valueOf(level.price));
        ((TextView) row.findViewById(R.id.book_ask_size)).setText(level.bid ? null : level.size);
        row.findViewById(R.id.book_bid_size).setOnClickListener(v -> openOrder('B', level.price));
        row.findViewById(R.id.book_ask_size).setOnClickListener(v -> openOrder('S', level.price));
        m_rows.addView(row);
        return row;
    }

    private void openOrder(char side, Double price) {
        ContractSelectedParcelable contract = ContractSelectedParcelable.fromRecord(AppController.getInstance().getRecord(m_subscription.conidEx()));
        m_view.startActivityRWMode(BaseOrderEditFragment.getStartIntent(m_rows.getContext(), true, price, contract, side, null, null, null));
    }
}
