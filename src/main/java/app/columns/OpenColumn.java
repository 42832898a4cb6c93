/*
 * Defines the portfolio column that shows a position's open price, registered live under "p.open"
 * or as a previous column under "pp.open". It uses the price column width and the "open" string as
 * header, and does not override getTitle. getDisplayValue routes record-based positions to
 * getRecordValue and all others to getPortfolioValue. Only the OPEN market-data field is
 * requested.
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

public class OpenColumn extends PortfolioColumn {

    /**
     * Both ids are loaded from integer resources when the class initializes.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.openColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevOpenColumn);

    public OpenColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.open));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new OpenColumn("p.open", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        // Same as the live variant apart from key, id and registration through registerPrevious.
        return ColumnDefinition.registerPrevious(new OpenColumn("pp.open", prevColumnId));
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
                String open = getDisplayValue(position);
                // Each call refreshes the parent's accessibility value with the open price under
                // the "OPEN_COLUMN" tag.
                BaseUIUtil.setAccessibilityValue(parent, open, "OPEN_COLUMN" );
                return open;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Only reached for positions that are not record-based; record-based ones use
        // getRecordValue.
        return position.getOpen();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.OPEN};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getOpen();
    }
}
