package atws.activity.quotes;

/**
 * The quotes root screen that the navigator's class registry names: the user's watchlist pages
 * (and scanner pages), live.
 */
public class QuotesFragment extends BaseRegularQuotesFragment<QuotesSubscription> {
    /**
     * The ui context of the watchlist pages: the one the watchlist layouts (layout/TableLayouts) and
     * the watchlist search (LightweightSearcher) use.
     */
    @Override
    public String layoutType() {
        return "WATCHLIST";
    }
}
