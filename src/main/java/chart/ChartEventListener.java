package chart;

import control.Record;

/**
 * Told when the record (market data) of the shown contract changes.
 */
public interface ChartEventListener {

    void updateFromRecord(Record record);
}
