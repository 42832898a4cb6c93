package atws.shared.ui.table;

import android.view.Gravity;

import atws.app.R;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The day's P&L of the user's position in the row's contract.
 */
public class DailyPnlColumn extends RecordFieldColumn {
    public DailyPnlColumn() {
        super("q.dpnl", TableColumn.defaultWidth, Gravity.END, RequestConstants.DAILY_PNL, StringResources.getString(R.string.TL_DAILY_PNL));
    }
}
