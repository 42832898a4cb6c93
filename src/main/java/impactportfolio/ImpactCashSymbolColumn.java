package impactportfolio;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

/**
 * The currency of a cash row. Without a "more" column next to it (single cash column), the cell
 * also shows the row's balance after the currency.
 */
public class ImpactCashSymbolColumn extends RecordFieldColumn {
    public final boolean withMoreColumn;

    public ImpactCashSymbolColumn(String id, int widthPerc, boolean withMoreColumn) {
        super(id, widthPerc, Gravity.START, RequestConstants.CURRENCY, "");
        this.withMoreColumn = withMoreColumn;
    }

    @Override
    public String getCellText(ContractRecord record) {
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        String value = r.marketValue();
        return withMoreColumn || StringUtils.isEmpty(value) ? r.currency() : r.currency() + " " + value;
    }
}
