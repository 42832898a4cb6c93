package orders;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The side (buy or sell) of the order in the row.
 */
public class OrderSideColumn extends RecordFieldColumn {
    public OrderSideColumn() {
        super("o.side", TableColumn.defaultWidth, Gravity.START, RequestConstants.SIDE, StringResources.getString(R.string.TL_SIDE));
    }
}
