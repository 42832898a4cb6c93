/*
 * Defines the portfolio column that shows a position's low price, registered live under "p.low" or
 * as a previous column under "pp.low". It uses the price column width and the "low" string as
 * header, and does not override getTitle. Cell text flows through getDisplayValue, which reads the
 * Record for record-based positions and the position otherwise. It requests only the LOW
 * market-data field.
 */
package app.columns;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellTextStyler;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowStyles;
import atws.shared.util.BaseUIUtil;

import control.Record;
import mktdata.RequestConstants;
import m.TableRow;
import portfolio.Position;
import res.IntegerIds;
import res.ResourceIds2;
import res.StringIds;
import resources.StringResources;

public class LowColumn extends PortfolioColumn {

    /**
     * Read once from integer resources at class load; each id pairs with one preference key.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.lowColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevLowColumn);

    public LowColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.low));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new LowColumn("p.low", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        // Differs from the live variant only in key, id and the use of registerPrevious.
        return ColumnDefinition.registerPrevious(new LowColumn("pp.low", prevColumnId));
    }

    @Override
    public CellView buildCellView(View parent) {
        return new CellView(parent, getCellViewId(), getLayoutId()) {
            @Override
            public void update(TableRow row) {
                TextView value = getTextView();
                // Styles the text view from the row style and the current text before the base
                // renderer updates it.
                CellTextStyler.apply(RowStyles.forRow(row), value, getCellText(row));
                super.update(row);
            }

            @Override
            public String getCellText(Position position) {
                String low = getDisplayValue(position);
                // Computing the text also sets the parent's accessibility value under the
                // "LOW_COLUMN" tag, on every call.
                BaseUIUtil.setAccessibilityValue(parent, low, "LOW_COLUMN" );
                return low;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Only reached for positions that are not record-based.
        return position.getLow();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.LOW};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getLow();
    }
}
