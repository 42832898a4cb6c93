/*
 * Shows the recent instruments of a trade launchpad subscription in a list. The sheet owns one
 * subscription, binds and subscribes it while started, and unsubscribes it when stopped. Callbacks
 * from the subscription refresh the adapter, and a tapped row opens the contract's details and
 * then closes the sheet.
 */
package atws.impact.dialogs.tradelaunchpad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.portfolio.BaseTradeLaunchpadFragment;
import atws.activity.portfolio.RecurringInvestmentPortfolioSubscription;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import control.Record;
import kotlin.Unit;
import portfolio.launchpad.ImpactTradeLaunchpadSubscription;
import portfolio.launchpad.RecentTradeLaunchpadAdapter;

/**
 * The trade launchpad of the Impact app: the recent instruments of ImpactTradeLaunchpadSubscription
 * (RecentTradeLaunchpadAdapter); a tap opens the contract's details and closes the sheet.
 */
public class ImpactTradeLaunchpadBottomSheet extends BaseTradeLaunchpadFragment {
    /**
     * Each sheet instance makes its own subscription under a fixed key, and getSubscription hands
     * out this same object.
     */
    private final ImpactTradeLaunchpadSubscription m_subscription =
            new ImpactTradeLaunchpadSubscription(new BaseSubscription.SubscriptionKey("IMPACT_TRADE_LAUNCHPAD"));
    private RecentTradeLaunchpadAdapter m_adapter;

    public static ImpactTradeLaunchpadBottomSheet newInstance() {
        return new ImpactTradeLaunchpadBottomSheet();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.trade_launchpad_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter reads its rows from the subscription, so a refresh only needs to notify it.
        m_adapter = new RecentTradeLaunchpadAdapter(m_subscription, inflater.getContext());
        m_adapter.setOnItemClick(record -> {
            // The sheet is dismissed through a callback once the details open, allowing state loss
            // so closing can't throw after the state is saved.
            m_subscription.openCdDialog(record, this::dismissAllowingStateLoss);
            return Unit.INSTANCE;
        });
        list.setAdapter(m_adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is bound before subscribing, so the first data can already reach the update
        // methods.
        m_subscription.bindFragment(this);
        m_subscription.subscribe();
    }

    @Override
    public void onStop() {
        // This reverses onStart: the data stops first and the fragment is unbound after.
        m_subscription.unsubscribe();
        m_subscription.unbindFragment(this);
        super.onStop();
    }

    @Override
    public ImpactTradeLaunchpadSubscription getSubscription() {
        return m_subscription;
    }

    /** Shows the subscription's records again. */
    public void updateAdapter() {
        // Updates are posted to the UI thread; the adapter is null until the view has been
        // created, and then nothing is refreshed.
        BaseUIUtil.runOnUiThread(() -> {
            if (m_adapter != null) {
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /** The fund account's value changed: the rows are shown again. */
    public void updateOnFundAccount() {
        updateAdapter();
    }

    @Override
    public void updateRecurringInvestmentData() {
        updateAdapter();
    }

    /** The sheet shows no portfolio counters. */
    @Override
    public RecurringInvestmentPortfolioSubscription.CounterCallback getCounterCallback() {
        return null;
    }

    @Override
    public void updateFromRecord(Record record) {
        // indexOf gives -1 for a record that isn't in the list, and then no row is refreshed.
        int index = m_subscription.getRecords().indexOf(record);
        if (m_adapter != null && index >= 0) {
            m_adapter.notifyItemChanged(index);
        }
    }
}
