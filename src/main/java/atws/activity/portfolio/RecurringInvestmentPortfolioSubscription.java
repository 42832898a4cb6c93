/*
 * Keeps a list of market-data records for the entries in the recurring-investment cache. A
 * listener is attached to each record, and changes are passed to the bound fragment. Portfolio
 * summary counters are forwarded to the fragment's callback. onSubscribe posts a reload and
 * registers the portfolio and recurring-investment listeners. onUnsubscribe posts record
 * unsubscription, removes those listeners and drops the pending selection. Changes to the record
 * list happen inside tasks given to postTask. bindFragment reloads, picks up the callback and
 * replays the last counters.
 */
package atws.activity.portfolio;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BoundFragment;
import atws.app.TwsApp;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.recurringinvestment.RecurringInvestmentListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import cache.RecurringInvestmentCache;

import chart.ChartEventListener;

import l8.StringUtils;

import control.AppController;
import control.Record;
import control.RecordListener;

import entries.CachedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import portfolio.PortfolioListener;
import portfolio.PortfolioNotifier;
import portfolio.PortfolioSummary;

public abstract class RecurringInvestmentPortfolioSubscription extends ActivityHolder {
    /**
     * Current records. They are replaced wholesale by refreshRecords and trimmed when a record
     * reports it was deleted.
     */
    public final List<Record> records = new ArrayList<>();
    /**
     * Last counters received. They are replayed to a newly bound fragment by notifySelected and
     * cleared on unsubscribe.
     */
    public PortfolioSummary.Counters pendingSelection;
    public CounterCallback counterCallback;
    /**
     * Built from the application context when the subscription is constructed; loadRecords flushes
     * and closes it after every read.
     */
    public final RecurringInvestmentCache recurringCache = new RecurringInvestmentCache(TwsApp.instance().getApplicationContext());

    public RecurringInvestmentPortfolioSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    public final void reloadRecords() {
        postTask(this::refreshRecords);
    }

    public BondFlagsList createColumns() {
        // Fields requested for every recurring record, supplied through the listener's flags.
        return new BondFlagsList(RequestConstants.SYMBOL, RequestConstants.EXCHANGE, RequestConstants.CHANGE, RequestConstants.CHANGE_PERCENT, RequestConstants.BID, RequestConstants.ASK, RequestConstants.CONTRACT_DESCRIPTION, RequestConstants.CURRENCY, RequestConstants.COMPANY_NAME);
    }

    public List<Record> loadRecords() {
        // Each cached entry's key is resolved to an AppController record, and deleted records are
        // dropped.
        List<Record> crecurring = (List<Record>) recurringCache.getEntries().stream().map(entry -> {
            return toRecord(entry);
        }).filter(record -> {
            return isNotRemoved(record);
        }).collect(Collectors.toList());
        recurringCache.flush();
        recurringCache.close();
        return crecurring;
    }

    public final void refreshRecords() {
        List<Record> loadedRecords = loadRecords();
        // When the loaded list differs, listeners are first removed from the old records and the
        // list is replaced. subscribeRecords and onRecordsChanged still run even when nothing
        // changed.
        if (!StringUtils.areEqual(records, loadedRecords)) {
            unsubscribeRecords();
            records.clear();
            records.addAll(loadedRecords);
        }
        subscribeRecords();
        onRecordsChanged();
    }

    public final void updateRecurringInvestmentFragment() {
        // The bound fragment, if any, must implement RecurringInvestmentFragment, or the cast
        // throws.
        RecurringInvestmentFragment partitionedPortfolioFragment = (RecurringInvestmentFragment) getBoundFragment();
        if (partitionedPortfolioFragment != null) {
            partitionedPortfolioFragment.updateRecurringInvestmentData();
        }
    }

    public static Record toRecord(CachedEntry entry) {
        return AppController.getInstance().getRecord(entry.getKey());
    }

    public static boolean isNotRemoved(Record record) {
        return !record.isDeleted();
    }

    // Subscribes every record; newly subscribed ones are passed on in one batch.
    private void subscribeRecords() {
        // An empty list sends no subscription update.
        if (records.isEmpty()) {
            return;
        }
        List<Record> newlySubscribed = new ArrayList<>();
        // Walks backward, so the batch comes out reversed: records [A, B, C] yield newlySubscribed
        // [C, B, A] when addListener reports true for all three.
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = (Record) records.get(i);
            // Only records for which addListener reports true join the batch sent to
            // AppController.
            if (record.addListener(recordSubscriber, true)) {
                newlySubscribed.add(record);
            }
        }
        applyRecords(newlySubscribed);
    }

    public final boolean isRecordSubscribed2(Record record) {
        // Removes recordSubscriber from the record and returns removeListener's result; it is used
        // as the filter in unsubscribeRecords.
        return record.removeListener(recordSubscriber, true);
    }

    public void notifySelected() {
        notifyCallback(pendingSelection);
    }

    public final void notifyCallback(PortfolioSummary.Counters selection) {
        if (counterCallback != null) {
            counterCallback.onCounterSelected(selection);
        }
    }

    public List<Record> getRecords() {
        return records;
    }

    public void applyRecords(List<Record> records) {
        // Used for both subscribing and unsubscribing batches; an empty list skips the
        // AppController call.
        if (!records.isEmpty()) {
            AppController.getInstance().updateRecordSubscriptions(records);
        }

    }

    public final void unsubscribeRecords() {
        // Detaches the listener from every record and sends only those where removal reported
        // true; the records stay in the list.
        applyRecords((List<Record>) records.stream()
                .filter(r -> isRecordSubscribed2(r))
                .collect(Collectors.toList()));
    }

    public abstract void onRecordsChanged();

    public final void refreshOnUi() {
        // Updates the fragment on the UI thread without reloading records.
        BaseTwsPlatform.runOnUiThread(this::updateRecurringInvestmentFragment);
    }

    public final RecordListener recordSubscriber = new RecordListener() {
        @Override
        public void onRecordChanged(final Record record) {
            // Each change is handled in a posted task. A deleted record loses its listener, gets a
            // subscription update if removal succeeded, leaves the list and triggers
            // onRecordsChanged. Any other change goes to the bound fragment when it is a
            // ChartEventListener.
            RecurringInvestmentPortfolioSubscription.this.postTask(new Runnable() {
                @Override
                public void run() {
                    if (record.isDeleted()) {
                        if (record.removeListener(RecurringInvestmentPortfolioSubscription.this.recordSubscriber, true)) {
                            applyRecords(Collections.singletonList(record));
                        }
                        records.remove(record);
                        onRecordsChanged();
                    } else {
                        BoundFragment fragment = RecurringInvestmentPortfolioSubscription.this.getBoundFragment();
                        if (fragment instanceof ChartEventListener) {
                            ((ChartEventListener)fragment).updateFromRecord(record);
                        }
                    }
                }
            });
        }

        @Override
        public BondFlagsList flags() {
            // A new column list is built on each call.
            return createColumns();
        }
    };

    @Override
    public void bindFragment(BaseFragment2 fragment) {
        // The reload is only posted here. The callback is taken from the fragment and the last
        // counters, possibly null, are replayed at once.
        super.bindFragment(fragment);
        reloadRecords();
        counterCallback = ((RecurringInvestmentFragment) fragment).getCounterCallback();
        notifySelected();
    }

    @Override
    public void unbindFragment(BaseFragment2 fragment) {
        super.unbindFragment(fragment);
        // Counter notifications are dropped once no fragment is bound, because notifyCallback
        // checks for null.
        counterCallback = null;
    }

    @Override
    public void onSubscribe() {
        reloadRecords();
        PortfolioNotifier.instance().addListener(portfolioListener);
        RecurringInvestmentManager.getInstance().addListener(recurringListener);
    }

    @Override
    public void onUnsubscribe() {
        // Unsubscription is posted, so it runs after any load already queued through postTask.
        postTask(this::unsubscribeRecords);
        PortfolioNotifier.instance().removeListener(portfolioListener);
        RecurringInvestmentManager.getInstance().removeListener(recurringListener);
        pendingSelection = null;
    }

    public final PortfolioListener portfolioListener = new PortfolioListener() {
        @Override
        public void onError(String error) {
            // On error the callback receives null on the UI thread.
            BaseTwsPlatform.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearCounters();
                }
            });
        }

        public final void clearCounters() {
            notifyCallback(null);
        }

        @Override
        public void onCountersChanged(final PortfolioSummary.Counters selection) {
            BaseTwsPlatform.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyCounters(selection);
                }
            });
        }

        public final void applyCounters(PortfolioSummary.Counters selection) {
            // The callback is notified first, then the selection is stored for later replay.
            notifyCallback(selection);
            pendingSelection = selection;
        }
    };

    /**
     * Any recurring-investment change refreshes the bound fragment on the UI thread; it does not
     * reload records.
     */
    public final RecurringInvestmentListener recurringListener = () -> refreshOnUi();

    public interface CounterCallback {
        void onCounterSelected(PortfolioSummary.Counters s);
    }
}
