/*
 * Builds the trade launchpad screen in code and fills it from TradeLaunchpadPresenter callbacks:
 * portfolio totals, the recent or popular records with a title naming which, and a toolbox of
 * cached trade links. Each record row carries its Record as a tag, so updateFromRecord can refresh
 * the row for one record without rebuilding the list. The recurring investment counters come from
 * a fragment-scoped view model and are collected once the view exists. Every view field is set in
 * onCreateViewGuarded, so callbacks that arrive before it check for null.
 */
package atws.activity.tradelaunchpad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import atws.activity.base.BaseFragment;
import atws.activity.portfolio.RecurringInvestmentFragment;
import atws.activity.portfolio.RecurringInvestmentPortfolioSubscription;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractDetailsNavigator;
import bb.ConstantsHolder;
import control.LinksCache;
import control.Record;
import links.AccountManagementLink;
import portfolio.Partition;
import portfolio.PartitionAllocationDataAdapter;

import org.json.JSONException;

/**
 * The trade launchpad root screen that the navigator's class registry names: the account's totals, the recent
 * instruments (or, while there are none, the popular ones; a tap opens the contract's details) and the trade
 * links. TradeLaunchpadPresenter feeds it.
 */
public class TwsTradeLaunchpadFragment extends BaseFragment<TradeLaunchpadPresenter> implements RecurringInvestmentFragment {
    /**
     * These stay null until onCreateViewGuarded runs, which is why showRecords, onPortfolioTotals,
     * initToolbox and updateFromRecord check them first.
     */
    private TextView m_totals;
    private TextView m_counters;
    private TextView m_title;
    private LinearLayout m_list;
    private LinearLayout m_toolbox;

    @Override
    public TradeLaunchpadPresenter createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Each subscription key gets its own presenter, and getSubscription in showRecords returns
        // it.
        return new TradeLaunchpadPresenter(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built without XML: totals, counters, title, record list and toolbox stack
        // vertically in this order.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        m_totals = addText(root, R.id.trade_launchpad_totals);
        m_counters = addText(root, R.id.trade_launchpad_counters);
        m_title = addText(root, R.id.trade_launchpad_title);
        m_list = new LinearLayout(inflater.getContext());
        m_list.setId(R.id.trade_launchpad_list);
        m_list.setOrientation(LinearLayout.VERTICAL);
        root.addView(m_list);
        m_toolbox = new LinearLayout(inflater.getContext());
        m_toolbox.setId(R.id.trade_launchpad_toolbox);
        m_toolbox.setOrientation(LinearLayout.VERTICAL);
        root.addView(m_toolbox);
        // The vertical stack goes inside one ScrollView, because a ScrollView takes a single
        // direct child, so a long record list scrolls.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(root);
        return scroll;
    }

    private static TextView addText(LinearLayout parent, int id) {
        TextView text = new TextView(parent.getContext());
        text.setId(id);
        // Converts 8 dp to pixels with the screen density. At density 2.0 this is 16 px, and the
        // int cast drops any fraction.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        parent.addView(text);
        return text;
    }

    /** The shown records (recent or popular) again, each as "symbol  last". */
    private void showRecords() {
        TradeLaunchpadPresenter presenter = getSubscription();
        // Returns without drawing when the view is not built yet or there is no presenter.
        if (m_list == null || presenter == null) {
            return;
        }
        // Old rows are cleared first, so each call redraws the list rather than appending to it.
        m_list.removeAllViews();
        List<Record> records = presenter.getRecords();
        for (Record record : records) {
            TextView row = addText(m_list, View.NO_ID);
            // updateFromRecord finds this row by comparing the tag with a Record object.
            row.setTag(record);
            row.setText(rowText(record));
            // A tap opens the contract details using the record's conidExchange and secType.
            row.setOnClickListener(v -> new ContractDetailsNavigator().openContractSimple(
                    new ActivityHolder.DefaultLoadingState(), requireActivity(), record.conidExchange(), record.secType()));
        }
    }

    private static String rowText(Record record) {
        String last = record.last();
        // A symbol "X" with last "1.5" gives "X  1.5", with two spaces. A null last gives just
        // "X".
        return record.symbol() + (last != null ? "  " + last : "");
    }

    public void onRecentListUpdated() {
        // The title is set before the rows are redrawn, so it names the list that getRecords
        // returns.
        m_title.setText(R.string.TRADE_LAUNCHPAD_RECENT);
        showRecords();
    }

    public void onPopularListUpdated() {
        m_title.setText(R.string.TRADE_LAUNCHPAD_POPULAR);
        showRecords();
    }

    public void onPortfolioTotals(Partition partition) {
        if (m_totals != null) {
            // The format string gets three values in this order: net liquidation, cash, daily P&L.
            m_totals.setText(getString(R.string.TRADE_LAUNCHPAD_TOTALS,
                    partition.value(PartitionAllocationDataAdapter.NET_LIQUIDATION),
                    partition.value(PartitionAllocationDataAdapter.CASH),
                    partition.value(PartitionAllocationDataAdapter.DAILY_PNL)));
        }
    }

    /** The toolbox: one entry per trade link that the server gave. */
    public void initToolbox() {
        if (m_toolbox == null) {
            return;
        }
        m_toolbox.removeAllViews();
        // The links are read from the shared LinksCache under the TRADE key.
        Object links = LinksCache.getInstance().m_links.get(ConstantsHolder.TRADE.key());
        // A missing entry or a non-list value leaves the toolbox empty. Each list element is cast
        // to AccountManagementLink for its name.
        if (links instanceof List) {
            for (Object link : (List<?>) links) {
                addText(m_toolbox, View.NO_ID).setText(((AccountManagementLink) link).getName());
            }
        }
    }

    /** The trade push ads are not part of this build (atws/shared/fyi/TradePushAdvBottomSheet stays out). */
    public void refreshTradePushAds() {
    }

    @Override
    public void updateRecurringInvestmentData() {
        // A recurring investment update redraws the record rows from the presenter.
        showRecords();
    }

    /** The launchpad shows no portfolio counters. */
    @Override
    public RecurringInvestmentPortfolioSubscription.CounterCallback getCounterCallback() {
        return null;
    }

    @Override
    public void updateFromRecord(Record record) {
        if (m_list == null) {
            return;
        }
        // This check uses ==, so it matches the same object, not an equal one. Only rows built
        // from this exact Record instance get new text, and every matching row is updated.
        for (int i = 0; i < m_list.getChildCount(); i++) {
            View row = m_list.getChildAt(i);
            if (row.getTag() == record) {
                ((TextView) row).setText(rowText(record));
            }
        }
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // The view model is scoped to this fragment. showCounters collects it on the view
        // lifecycle, so m_counters, set in onCreateViewGuarded, stops updating when the view is
        // destroyed.
        CounterUiStateKt.showCounters(this, new ViewModelProvider(this).get(RecurringInvestmentViewModel.class), m_counters);
    }
}
