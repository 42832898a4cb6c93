package atws.shared.ui.table;

import atws.shared.chart.ChartPaintData;
import atws.shared.sectype.ContractId;

import control.Record;

/**
 * What the expanded row of a table shows: the record of its contract and the row's chart.
 */
public class ExpandedRowData {
    public final Record record;
    public final ContractId contract;
    public ChartPaintData chart;

    public ExpandedRowData(Record record, ContractId contract) {
        this.record = record;
        this.contract = contract;
    }

    /**
     * A copy for the screen that shows it: the same record, contract and chart.
     */
    public ExpandedRowData(ExpandedRowData other) {
        this(other.record, other.contract);
        this.chart = other.chart;
    }

    public Record record() {
        return record;
    }

    public ContractId getContract() {
        return contract;
    }

    public ChartPaintData getChart() {
        return chart;
    }

    public void setChart(ChartPaintData chart) {
        this.chart = chart;
    }
}
