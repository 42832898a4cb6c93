package atws.activity.contractdetails2;

import control.AppController;
import control.Record;

import m.TableRow;

import portfolio.Position;

/**
 * A row of the related positions: one position of the account in the screen's symbol.
 */
public class RelatedPositionRow extends TableRow {
    private final Position m_position;

    public RelatedPositionRow(Position position) {
        m_position = position;
    }

    @Override
    public Position getItem() {
        return m_position;
    }

    /** The record of the position's contract, which a tap on the row opens. */
    public Record record() {
        return m_position.getConid() == null ? null : AppController.getInstance().getRecord(m_position.getConid());
    }

    @Override
    public String getDescription() {
        String description = m_position.getDescription();
        return description != null ? description : m_position.getSymbol();
    }
}
