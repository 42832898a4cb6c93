package atws.shared.ui.table;

import android.view.View;

import app.columns.PortfolioColumn;

import portfolio.Position;

/**
 * A portfolio cell of an NBBO value: the value text (getValueText) with the exchange of the NBBO
 * after it, when the position has one.
 */
public abstract class NbboCellView extends PortfolioColumn.CellView {

    public NbboCellView(View parent, int id, int titleId) {
        super(parent, id, titleId);
    }

    public abstract String getValueText(Position position);

    @Override
    public String getCellText(Position position) {
        String value = getValueText(position);
        String exchange = position.isRecordBased() && position.getRecord() != null ? position.getRecord().getNbboExchange() : position.getNbboExchange();
        return value == null || value.isEmpty() || exchange == null || exchange.isEmpty() ? value : value + " " + exchange;
    }
}
