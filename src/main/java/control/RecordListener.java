package control;

import mktdata.BondFlagsList;

/**
 * Told when a record's market data changes; flags names the fields the listener needs.
 */
public interface RecordListener {
    BondFlagsList flags();

    void onRecordChanged(Record record);
}
