/*
 * Defines the portfolio column that shows a position's dividend yield, registered either live
 * under "p.dvdnd.yld" or as a previous column under "pp.dvdnd.yld". Text reaches the cell through
 * getDisplayValue, which reads the position's Record when the position is record-based and the
 * position itself otherwise. The column asks for the single DIVIDEND_YIELD market-data field. It
 * uses the narrow column width and has its own title string, distinct from its header.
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

public class DividendYieldColumn extends PortfolioColumn {

    /**
     * Resolved from integer resources at class load; the live and previous variants must keep
     * distinct ids so both can be registered.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.dividendYieldColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevDividendYieldColumn);

    public DividendYieldColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.narrowColumnWidth, StringResources.getString(StringIds.dividendYieldHeader));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new DividendYieldColumn("p.dvdnd.yld", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        // Same construction as the live variant except for the "pp." key, the previous id and
        // registration through registerPrevious.
        return ColumnDefinition.registerPrevious(new DividendYieldColumn("pp.dvdnd.yld", prevColumnId));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.dividendYieldTitle);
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
                String dvnYield = getDisplayValue(position);
                // Computing the text refreshes the parent's accessibility value with the yield,
                // tagged "DIV_YIELD_COLUMN", as a side effect of each call.
                BaseUIUtil.setAccessibilityValue(parent, dvnYield, "DIV_YIELD_COLUMN" );
                return dvnYield;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Used only for positions that are not record-based; record-based ones go through
        // getRecordValue below.
        return position.getDividendYield();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.DIVIDEND_YIELD};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getDividendYield();
    }
}
