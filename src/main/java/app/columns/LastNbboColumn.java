/*
 * Defines the portfolio column showing a position's last NBBO value, registered live under
 * "p.lst.nbbo.ec" or as a previous column under "pp.lst.nbbo.ec". Unlike its sibling columns, it
 * renders through NbboCellView and overrides only getValueText. It requests two market-data
 * fields, the last NBBO value and its exchange. Text still comes from getDisplayValue, which picks
 * the Record or the position depending on whether the position is record-based.
 */
package app.columns;

import android.view.View;

import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.NbboCellView;
import atws.shared.util.BaseUIUtil;

import control.Record;
import mktdata.RequestConstants;
import portfolio.Position;
import res.IntegerIds;
import res.ResourceIds2;
import res.StringIds;
import resources.StringResources;

public class LastNbboColumn extends PortfolioColumn {

    /**
     * Both ids come from integer resources at class load, one for each registration.
     */
    public static final int liveColumnId = StringResources.getInteger(IntegerIds.lastNbboColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevLastNbboColumn);

    public LastNbboColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.lastNbboHeader));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new LastNbboColumn("p.lst.nbbo.ec", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        return ColumnDefinition.registerPrevious(new LastNbboColumn("pp.lst.nbbo.ec", prevColumnId));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.lastNbboTitle);
    }

    @Override
    public CellView buildCellView(View parent) {
        // NbboCellView supplies the rest of the rendering. This override provides the value text
        // and, on each call, refreshes the parent's accessibility value under the
        // "LAST_NBBO_COLUMN" tag.
        return new NbboCellView(parent, getCellViewId(), getLayoutId()) {
            @Override
            public String getValueText(Position position) {
                String nbbo = getDisplayValue(position);
                BaseUIUtil.setAccessibilityValue(parent, nbbo, "LAST_NBBO_COLUMN" );
                return nbbo;
            }
        };
    }

    @Override
    public String getPortfolioValue(Position position) {
        return position.getLastNbbo();
    }

    @Override
    public Integer[] getColumnIds() {
        // The exchange field is requested alongside the value, although getPortfolioValue and
        // getRecordValue here read only the last NBBO.
        return new Integer[]{RequestConstants.LAST_NBBO,RequestConstants.NBBO_EXCHANGE};
    }

    @Override
    public String getRecordValue(Record r) {
        return r.getLastNbbo();
    }
}
