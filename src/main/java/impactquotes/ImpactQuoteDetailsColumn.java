package impactquotes;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

/**
 * The details line of a watchlist row: the company name of the row's contract.
 */
public class ImpactQuoteDetailsColumn extends RecordFieldColumn {
    public ImpactQuoteDetailsColumn() {
        super("iq.d", TableColumn.defaultWidth, Gravity.START, RequestConstants.COMPANY_NAME, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).getCompanyName() : null;
    }
}
