/*
 * Defines the portfolio column that shows a position's high price, registered live under "p.high"
 * or as a previous column under "pp.high". It uses the price column width and the "high" string as
 * its header, and does not override getTitle. Cell text comes from getDisplayValue, which reads
 * the Record for record-based positions and the position otherwise. The only market-data field it
 * requests is HIGH.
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

public class HighColumn extends PortfolioColumn {

    /**
     * Read from integer resources once at class load; the two ids keep the live and previous
     * registrations apart.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.highColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevHighColumn);

    public HighColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.high));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new HighColumn("p.high", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        // Same column logic as the live variant; only the key, the id and the registerPrevious
        // call differ.
        return ColumnDefinition.registerPrevious(new HighColumn("pp.high", prevColumnId));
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
                String high = getDisplayValue(position);
                // Each call refreshes the parent's accessibility value with the high price under
                // the "HIGH_COLUMN" tag before returning the text.
                BaseUIUtil.setAccessibilityValue(parent, high, "HIGH_COLUMN" );
                return high;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Only reached for positions that are not record-based; record-based ones go through
        // getRecordValue.
        return position.getHigh();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.HIGH};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getHigh();
    }
}
