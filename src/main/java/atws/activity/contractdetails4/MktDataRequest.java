package atws.activity.contractdetails4;

import android.os.Handler;
import android.os.Looper;

import control.Record;
import control.RecordUiCallback;

import mktdata.BondFlagsList;

import portfolio.PartitionFlags;

/**
 * The market data of a contract details (version 4) market data panel: the record with the panel's fields, handed
 * on the UI thread to the bound fragment through updateFragmentUi. The fields come from a provider that is asked
 * each time they are needed, or are given once.
 */
public class MktDataRequest extends SectionMktData {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private final FlagsProvider m_flagsProvider;

    /** The fields and position partitions the panel asks for. */
    public interface FlagsProvider {
        PartitionFlags partitionFlags();

        BondFlagsList mktDataFlags();
    }

    public MktDataRequest(Record record, FlagsProvider flagsProvider) {
        super(record, null);
        m_flagsProvider = flagsProvider;
    }

    public MktDataRequest(Record record, BondFlagsList flags) {
        this(record, new FlagsProvider() {
            @Override
            public PartitionFlags partitionFlags() {
                return new PartitionFlags();
            }

            @Override
            public BondFlagsList mktDataFlags() {
                return flags;
            }
        });
    }

    public Record record() {
        return getRecord();
    }

    @Override
    public BondFlagsList flags() {
        return m_flagsProvider.mktDataFlags();
    }

    /** Shows the record in the fragment; a subclass may show it elsewhere. */
    public void updateFragmentUi(ContractDetails4TabFragment2 fragment, Record record, RecordUiCallback callback) {
        fragment.updateFromRecordUi(record, callback);
    }

    @Override
    public void onRecordChanged(Record record) {
        UI.post(() -> {
            ContractDetails4TabFragment2 fragment = fragment();
            if (fragment != null && fragment.getContext() != null) {
                updateFragmentUi(fragment, record, null);
            }
        });
    }
}
