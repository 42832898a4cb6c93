package impactsearch;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The symbol of a recently viewed contract, under the given header (the symbol header by default).
 */
public class RecentContractColumn extends RecordFieldColumn {
    public RecentContractColumn(String id, int widthPerc) {
        this(id, widthPerc, StringResources.getString(R.string.SYMBOL));
    }

    public RecentContractColumn(String id, int widthPerc, String header) {
        super(id, widthPerc, Gravity.START, RequestConstants.SYMBOL, header);
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record.symbol();
    }
}
