package impactquotes;

import atws.shared.ui.table.BaseColumn;

/**
 * The symbol of the watchlist row's contract.
 */
public class ImpactWatchlistSymbolColumn extends BaseColumn {
    public ImpactWatchlistSymbolColumn(String id, int widthPerc) {
        super(id, widthPerc);
    }
}
