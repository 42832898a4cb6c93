/*
 * Defines the portfolio column that shows a position's optimal action, in a live variant keyed
 * "p.opt.act" and a previous variant keyed "pp.opt.act". The header and the title are separate
 * string resources. Text is produced by getDisplayValue, which reads the Record for record-based
 * positions and the position otherwise. The column requests the single OPTIMAL_ACTION market-data
 * field. Its renderer styles the text view from the row, then lets the base renderer update it.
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

public class OptimalActionColumn extends PortfolioColumn {

    /**
     * Ids are taken from integer resources at class load; the live and previous variants each need
     * their own.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.optimalActionColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevOptimalActionColumn);

    public OptimalActionColumn(String prefsKey, int columnId) {
        // Uses the price column width.
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.optimalActionHeader));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new OptimalActionColumn("p.opt.act", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        // Registered through registerPrevious with the previous-column id; otherwise identical to
        // the live variant.
        return ColumnDefinition.registerPrevious(new OptimalActionColumn("pp.opt.act", prevColumnId));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.optimalActionTitle);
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
                String optimalAction = getDisplayValue(position);
                // As a side effect, each call sets the parent's accessibility value to the action
                // text under the "OPTIMAL_ACTION_COLUMN" tag.
                BaseUIUtil.setAccessibilityValue(parent, optimalAction, "OPTIMAL_ACTION_COLUMN" );
                return optimalAction;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Only reached for positions that are not record-based.
        return position.getOptimalAction();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.OPTIMAL_ACTION};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getOptimalAction();
    }
}
