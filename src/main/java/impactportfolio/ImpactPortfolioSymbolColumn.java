package impactportfolio;

import atws.shared.ui.table.BaseColumn;

/**
 * The symbol of the portfolio row's contract.
 */
public class ImpactPortfolioSymbolColumn extends BaseColumn {
    public ImpactPortfolioSymbolColumn(String id, int widthPerc) {
        super(id, widthPerc);
    }
}
