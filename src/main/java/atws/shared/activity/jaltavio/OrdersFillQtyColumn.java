/*
 * A table column showing each live order row's filled quantity as end-aligned numeric text, keyed
 * "o.fq", and requesting the FILLED market-data field for its rows.
 */
package atws.shared.activity.jaltavio;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.TableColumn;

import cellstyle.CellStyle;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The filled quantity of the order in the row.
 */
public class OrdersFillQtyColumn extends TextColumn {
    public OrdersFillQtyColumn() {
        super("o.fq", TableColumn.defaultWidth, Gravity.END, StringResources.getString(R.string.TL_FILLED));
        setCellStyle(CellStyle.NUMERIC);
    }

    @Override
    public Integer[] getColumnIds() {
        // Only FILLED is requested, because getText reads nothing but the order's filled value.
        return new Integer[]{RequestConstants.FILLED};
    }

    @Override
    public String getText(LiveOrderRow liveOrderRow) {
        return liveOrderRow.getOrder().getFilled();
    }
}
