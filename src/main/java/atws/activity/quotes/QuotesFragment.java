package atws.activity.quotes;

/**
 * The quotes root screen that the navigator's class registry names: the user's watchlist pages
 * (and scanner pages), live.
 */
public class QuotesFragment extends BaseRegularQuotesFragment<QuotesSubscription> {
}
