package atws.activity.contractdetails4;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;

import portfolio.PartitionFlags;

/**
 * Keeps one contract details (version 4) fragment up to date with its record: while subscribed it listens to the
 * record with the section's market data fields and hands each change to the fragment's updateFromRecordUi on the UI
 * thread. The partition flags reach the server through the record's flags sources (ContractDetails4Subscription).
 */
public class ContractDetails4DataSubscriber implements RecordListener {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private final Record m_record;
    private final BondFlagsList m_mktFlags;
    private volatile ContractDetails4TabFragment2 m_fragment;
    private volatile boolean m_subscribed;

    public ContractDetails4DataSubscriber(Record record, BondFlagsList mktFlags, PartitionFlags partFlags) {
        m_record = record;
        m_mktFlags = mktFlags;
    }

    public Record getRecord() {
        return m_record;
    }

    public ContractDetails4TabFragment2 fragment() {
        return m_fragment;
    }

    public void setFragment(ContractDetails4TabFragment2 fragment) {
        m_fragment = fragment;
    }

    @Override
    public BondFlagsList flags() {
        return m_mktFlags;
    }

    /**
     * Starts listening; the record's market data is subscribed when this is its first listener, and a record that
     * already has data is shown at once.
     */
    public void subscribe() {
        m_subscribed = true;
        if (m_record.addListener(this, false) || !AppController.getInstance().subscribedRecordKeys.contains(m_record.key())) {
            AppController.getInstance().requestRecord(m_record);
        }
        if (!m_record.fields().isEmpty()) {
            onRecordChanged(m_record);
        }
    }

    /**
     * Stops listening; the record's subscription goes when it has no other listener.
     */
    public void unsubscribe() {
        m_subscribed = false;
        if (m_record.removeListener(this, true)) {
            AppController.getInstance().updateRecordSubscriptions(Collections.singletonList(m_record));
        }
    }

    /**
     * The fragment (re)started: it shows the record's current data.
     */
    public void onFragmentStart() {
        if (m_subscribed && !m_record.fields().isEmpty()) {
            onRecordChanged(m_record);
        }
    }

    @Override
    public void onRecordChanged(Record record) {
        UI.post(() -> {
            ContractDetails4TabFragment2 fragment = m_fragment;
            if (m_subscribed && fragment != null && fragment.getContext() != null) {
                fragment.updateFromRecordUi(record, null);
            }
        });
    }
}
