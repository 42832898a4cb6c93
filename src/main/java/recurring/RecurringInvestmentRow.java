package recurring;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

/**
 * The whole row of a recurring investment: the symbol invested in and its company name.
 */
public class RecurringInvestmentRow extends RecordFieldColumn {
    public RecurringInvestmentRow() {
        super("ri.row", TableColumn.defaultWidth, Gravity.START, RequestConstants.SYMBOL, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        String company = record instanceof Record ? ((Record) record).getCompanyName() : null;
        return StringUtils.isEmpty(company) ? record.symbol() : record.symbol() + " " + company;
    }
}
