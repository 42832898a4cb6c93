package atws.activity.contractdetails2;

import android.app.Activity;

import chart.ChartDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;

import recordlisteners.RecordListenable;

/**
 * The subscription of a contract details screen for one contract (its record), keyed by the v2
 * screen's class and the contract's id. While the screen shows it, the screen's record listener
 * is bound to the record; the child subscriptions it owns (section controllers, pricing,
 * performance, web sections) start and stop with it.
 */
public abstract class ContractDetailsSubscriptionBase extends AccountDataManager {
    private final Record m_record;
    private final List<BaseSubscription> m_children = new CopyOnWriteArrayList<>();
    private RecordListener m_recordListener;

    public ContractDetailsSubscriptionBase(SubscriptionKey key, Record record) {
        super(key);
        m_record = record;
    }

    /** The key of the subscription of the screen's contract; BaseContractDetailsSubscription.findSubscriptionById looks it up by the contract's id. */
    public static SubscriptionKey createKey(ContractDetailsCallbacks activity) {
        return new SubscriptionKey(ContractDetailsActivity2.class.getName(), activity.record().getContractId().getConId());
    }

    public Record record() {
        return m_record;
    }

    /** Whether this subscription is the one of the record's contract (a screen reopened for another contract needs a new one). */
    public boolean isValidFor(Record record) {
        return record != null && m_record != null && record.getContractId().getConId() == m_record.getContractId().getConId();
    }

    /** The chart helper of the screen (createHelper). */
    public ActivityBase activityBase() {
        return (ActivityBase) getHelper();
    }

    public void addChild(BaseSubscription child) {
        if (!m_children.contains(child)) {
            m_children.add(child);
        }
    }

    public void removeChild(BaseSubscription child) {
        m_children.remove(child);
    }

    @Override
    public void startSubscription() {
        super.startSubscription();
        for (BaseSubscription child : m_children) {
            child.subscribe();
        }
    }

    @Override
    public void stopSubscription() {
        super.stopSubscription();
        for (BaseSubscription child : new ArrayList<>(m_children)) {
            child.unsubscribe();
        }
    }

    /** The subscription is kept while the user goes on to another screen from this one (e.g. the order ticket). */
    public void setNavigating(boolean navigating) {
        setKeepAlive(navigating);
    }

    /** The screen shows (resumed): it is attached. */
    public void bind(Activity activity) {
        onActivityAttached(activity);
    }

    /** The screen shows: it is attached, and its listener gets the record as it stands (a record the app already follows is not sent again) and its updates, which are asked for. */
    public void bindWithRecord(Activity activity, RecordListener listener) {
        onActivityAttached(activity);
        if (m_recordListener != null && m_recordListener != listener) {
            m_record.removeListener(m_recordListener);
        }
        m_recordListener = listener;
        m_record.addListener(listener, true);
        AppController.getInstance().requestRecord(m_record);
    }

    /** The screen no longer shows (paused): its listener stops and the record's market data is updated for the listeners left. */
    public void unbind(Activity activity) {
        RecordListener listener = m_recordListener;
        m_recordListener = null;
        if (listener != null) {
            m_record.removeListener(listener);
            AppController.getInstance().updateRecordSubscriptions(Collections.singletonList(m_record));
        }
    }

    /** The screen goes away: the subscription lets go of it. */
    public void release(Activity activity) {
        onActivityDetached(activity);
    }

    /**
     * The fragment that shows the contract is bound (when given), and the listenable gets the record's updates: the
     * market data fields it asks for at each request, which are asked for.
     */
    public void bindRecordListenable(BaseFragment2 fragment, RecordListenable listenable) {
        if (fragment != null) {
            super.bindFragment(fragment);
        }
        bindWithRecord(activity(), new ChartDataSource(listenable, null) {
            @Override
            public BondFlagsList getFlags() {
                return listenable.getFlags();
            }
        });
    }
}
