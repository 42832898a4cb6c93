package control;

import mktdata.BondFlagsList;

/**
 * Told when a record's market data changes; flags names the fields the listener needs.
 */
public interface RecordListener {
    /** The fields the listener needs; none beyond the record's other subscribers by default. */
    default BondFlagsList flags() {
        return new BondFlagsList(new int[0]);
    }

    void onRecordChanged(Record record);
}
