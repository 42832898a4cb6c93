package m;

import control.ContractRecord;
import control.Record;

/**
 * A table row that shows one record (a contract with its market data).
 */
public class RecordRow extends TableRow {
    private final ContractRecord m_record;

    public RecordRow(ContractRecord record) {
        m_record = record;
    }

    public ContractRecord record() {
        return m_record;
    }

    /** The description of the row's contract; null without a record. */
    public String getDescription() {
        return m_record == null ? null : m_record.description();
    }

    @Override
    public boolean hasLegs() {
        return m_record instanceof Record && !((Record) m_record).legs().isEmpty();
    }
}
