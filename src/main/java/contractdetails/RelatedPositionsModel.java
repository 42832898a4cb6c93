package contractdetails;

import atws.shared.ui.table.TableModel;

import control.ContractRecord;

import l8.StringUtils;

import m.RecordRow;
import m.TableRow;

import utils.DataRecord;

/**
 * The user's positions related to the contract a details screen shows: the positions whose symbol
 * is the screen's symbol (the stock, its options and futures).
 */
public class RelatedPositionsModel extends TableModel {
    private volatile String m_symbol;

    public RelatedPositionsModel() {
        super(null);
    }

    @Override
    public void applyFilter(String predicate) {
        m_symbol = predicate;
    }

    @Override
    public String getTitle() {
        return m_symbol;
    }

    /** The row of a position of the screen's symbol; null for any other record. */
    @Override
    public TableRow createRow(DataRecord item, TableRow parent) {
        if (!(item instanceof ContractRecord) || m_symbol == null) {
            return null;
        }
        ContractRecord record = (ContractRecord) item;
        return StringUtils.equalsIgnoreCase(m_symbol, record.symbol()) ? new RecordRow(record) : null;
    }
}
