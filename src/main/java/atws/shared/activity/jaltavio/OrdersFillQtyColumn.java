package atws.shared.activity.jaltavio;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The filled quantity of the order in the row.
 */
public class OrdersFillQtyColumn extends RecordFieldColumn {
    public OrdersFillQtyColumn() {
        super("o.fq", TableColumn.defaultWidth, Gravity.END, RequestConstants.FILLED, StringResources.getString(R.string.TL_FILLED));
    }
}
