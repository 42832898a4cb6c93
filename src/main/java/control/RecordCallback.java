package control;

import mktdata.BondFlagsList;

/**
 * A subscriber of a record's updates; fields names the fields it needs.
 */
public interface RecordCallback {
    void onRecordUpdate(Record record);

    BondFlagsList fields();
}
