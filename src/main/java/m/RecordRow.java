package m;

import control.ContractRecord;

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
}
