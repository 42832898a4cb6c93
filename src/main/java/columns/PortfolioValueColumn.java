package columns;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The market value of the portfolio row's position. The partitioned portfolio's column goes by its own id, so the two layouts keep their
 * columns apart.
 */
public class PortfolioValueColumn extends PortfolioFieldColumn {
    public PortfolioValueColumn(String id) {
        super(id, RequestConstants.MARKET_VALUE, StringResources.getString(R.string.TL_MKT_VALUE));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new PortfolioValueColumn("p.mv"), ColumnGroup.PRIMARY);
    }

    public static ColumnDefinition createPartitioned() {
        return ColumnDefinition.withGroup(new PortfolioValueColumn("p.mv.pt"), ColumnGroup.PRIMARY);
    }
}
