package impactportfolio;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The position line of a portfolio row: the size of the user's position in the row's contract.
 */
public class ImpactPortfolioRowColumn extends RecordFieldColumn {
    public ImpactPortfolioRowColumn() {
        super("ip.row", TableColumn.defaultWidth, Gravity.START, RequestConstants.POSITION, StringResources.getString(R.string.TL_POSITION));
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).position() : null;
    }
}
