package impactsearch;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;

import mktdata.RequestConstants;

/**
 * The add action of a search result row: a "+" on each row with a contract, which the user taps
 * to add the contract.
 */
public class SearchAddColumn extends RecordFieldColumn {
    public static final String ADD_MARK = "+";

    public SearchAddColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.CENTER, RequestConstants.CONID, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record.getContractId() != null ? ADD_MARK : null;
    }
}
