package columns;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The size of the portfolio row's position. The partitioned portfolio's column goes by its own id, so the two layouts keep their
 * columns apart.
 */
public class PortfolioPositionColumn extends PortfolioFieldColumn {
    public PortfolioPositionColumn(String id) {
        super(id, RequestConstants.POSITION, StringResources.getString(R.string.TL_POSITION));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new PortfolioPositionColumn("p.pos"), ColumnGroup.PRIMARY);
    }

    public static ColumnDefinition createPartitioned() {
        return ColumnDefinition.withGroup(new PortfolioPositionColumn("p.pos.pt"), ColumnGroup.PRIMARY);
    }
}
