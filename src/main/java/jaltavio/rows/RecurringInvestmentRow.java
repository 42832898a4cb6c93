/*
 * A row for a recurring investment and its record, built without an order or a parent. It is not
 * fixed, so it is sorted and selectable like an order row.
 */
package jaltavio.rows;

import atws.shared.recurringinvestment.RecurringInvestment;

import control.Record;

public class RecurringInvestmentRow extends LiveOrderRow {
    public final Record record;
    public final RecurringInvestment investment;

    public RecurringInvestmentRow(RecurringInvestment investment, Record record) {
        super(null, null);
        this.investment = investment;
        this.record = record;
    }

    public Record getRecord() {
        return record;
    }

    public RecurringInvestment getInvestment() {
        return investment;
    }
}
