package atws.activity.contractdetails4;

import android.os.Handler;
import android.os.Looper;

import control.Record;
import control.RecordUiCallback;

import mktdata.BondFlagsList;

import portfolio.PartitionFlags;

/**
 * Keeps a contract details (version 4) section's record subscribed with the section's market data flags while the
 * section's fragment is resumed, and hands each record update to onRecordUpdate on the UI thread.
 */
public class FlagsHandler extends ContractDetails4DataSubscriber {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private volatile boolean m_running;

    public FlagsHandler(Record record, BondFlagsList flags, PartitionFlags partFlags) {
        super(record, flags, partFlags);
    }

    /** The fragment resumed: the record is subscribed with the flags. */
    public void start() {
        m_running = true;
        subscribe();
    }

    /** The fragment paused: updates stop until start. */
    public void pause() {
        m_running = false;
        unsubscribe();
    }

    /** The section is gone: updates stop and the fragment is let go. */
    public void stop() {
        pause();
        setFragment(null);
    }

    /** A record update for the fragment: it shows the record. */
    public void onRecordUpdate(ContractDetails4TabFragment2 fragment, Record record, RecordUiCallback callback) {
        fragment.updateFromRecordUi(record, callback);
    }

    @Override
    public void onRecordChanged(Record record) {
        UI.post(() -> {
            ContractDetails4TabFragment2 fragment = fragment();
            if (m_running && fragment != null && fragment.getContext() != null) {
                onRecordUpdate(fragment, record, null);
            }
        });
    }
}
