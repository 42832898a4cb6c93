/*
 * Builds a vertical view with three parts from top to bottom: an error message line, the quote
 * line and a container of order rows. The subscription is made from the fragment's arguments and
 * delivers PostTradeState objects through observeState. showState turns each state into one
 * TextView per row. Resume and pause are passed on to the subscription. The three view fields stay
 * null until onCreateViewGuarded runs, so every update method checks them first.
 */
package atws.activity.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import atws.activity.base.BaseFragment;
import atws.activity.orders.posttrade.PostTradeRow;
import atws.activity.orders.posttrade.PostTradeState;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.OrderActivity;

import control.Record;
import control.RecordUiCallback;

import l8.StringUtils;

import kotlin.Pair;

/**
 * The post trade experience screen's content: the contract's quote, the sent order's (or OCA group's) rows, each its
 * title, status label and summary lines, as PostTradeExperienceSubscription's state gives them; the status request's
 * error when it fails.
 */
public class PostTradeExperienceFragment extends BaseFragment<PostTradeExperienceSubscription> implements OrderActivity {
    private LinearLayout m_rows;
    private TextView m_message;
    private TextView m_quote;

    @Override
    public PostTradeExperienceSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // requireArguments throws when the fragment has no arguments; PostTradeExperienceActivity
        // sets its intent's extras as them.
        return new PostTradeExperienceSubscription(key, requireArguments());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        m_message = new TextView(inflater.getContext());
        m_rows = new LinearLayout(inflater.getContext());
        m_rows.setOrientation(LinearLayout.VERTICAL);
        m_quote = new TextView(inflater.getContext());
        root.addView(m_message);
        root.addView(m_quote);
        root.addView(m_rows);
        // States are observed with the view's lifecycle owner, so delivery follows the views built
        // here rather than the fragment itself.
        getSubscription().observeState(getViewLifecycleOwner(), state -> showState((PostTradeState) state));
        return root;
    }

    /** The subscription follows the order (or group) and the quote while the screen shows. */
    @Override
    public void onResumeGuarded() {
        getSubscription().onResume();
    }

    @Override
    public void onPauseGuarded() {
        getSubscription().onPause();
    }

    private void showState(PostTradeState state) {
        // Old row views are removed first, so each state replaces what was shown instead of
        // appending to it.
        m_rows.removeAllViews();
        for (Object o : state.getRows()) {
            PostTradeRow row = (PostTradeRow) o;
            // For example, a row titled "Order 1" with label "Filled" and the summary pair (Qty,
            // 100) shows "Order 1  Filled", then a second line "Qty: 100".
            StringBuilder text = new StringBuilder(row.getTitle()).append("  ").append(row.getLabel());
            for (Object line : row.getSummary()) {
                Pair pair = (Pair) line;
                text.append('\n').append(pair.getFirst()).append(": ").append(pair.getSecond());
            }
            TextView view = new TextView(m_rows.getContext());
            view.setText(text);
            m_rows.addView(view);
        }
    }

    @Override
    public void updateMainOrderFromOrderData() {
        // This can be called before the view exists, while m_rows is still null; in that case
        // nothing is drawn.
        if (m_rows != null) {
            showState(getSubscription().getState());
        }
    }

    /** The main contract's quote: its bid, ask and last price. */
    public void updateFromRecord(Record record) {
        if (m_quote != null) {
            m_quote.setText(record.symbol() + "  Bid " + StringUtils.nullToEmpty(record.bidPrice()) + "  Ask "
                    + StringUtils.nullToEmpty(record.askPrice()) + "  Last " + StringUtils.nullToEmpty(record.last()));
        }
    }

    /**
     * Left empty, so this screen shows no underlying or leg quotes.
     */
    public void updateFromUnderlyingRecord(Record record, RecordUiCallback callback) {
    }

    public void updateFromLegRecord(Record record, RecordUiCallback callback) {
    }

    public void onOrderStatusRequestFailed(String errorMessage) {
        if (m_message != null) {
            // The message stays as last set, because showState never touches m_message.
            m_message.setText(errorMessage);
        }
    }
}
