package atws.shared.ui.table;

import android.view.Gravity;

import mktdata.RequestConstants;

/**
 * The extra market data of the row's contract (shown after the other columns, without a header).
 */
public class ExtraInfoColumn extends RecordFieldColumn {
    public ExtraInfoColumn() {
        super("q.ext", TableColumn.defaultWidth, Gravity.START, RequestConstants.EXTRA_MARKET_DATA, "");
    }
}
