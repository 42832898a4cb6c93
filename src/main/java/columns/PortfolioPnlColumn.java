package columns;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The unrealized P&L of the portfolio row's position. The partitioned portfolio's column goes by its own id, so the two layouts keep their
 * columns apart.
 */
public class PortfolioPnlColumn extends PortfolioFieldColumn {
    public PortfolioPnlColumn(String id) {
        super(id, RequestConstants.UNREALIZED_PNL, StringResources.getString(R.string.TL_UNREALIZED_PNL));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new PortfolioPnlColumn("p.upnl"), ColumnGroup.PRIMARY);
    }

    public static ColumnDefinition createPartitioned() {
        return ColumnDefinition.withGroup(new PortfolioPnlColumn("p.upnl.pt"), ColumnGroup.PRIMARY);
    }
}
