package app.quotes.page;

/**
 *
 * QuotesPageProvider implementation should provide access to the pages, to the current page and to the
 * current items/adapter.
 *
 */
public interface QuotesPageProvider {

    QuotesPageHost quotesSubscription();
    QuotesPageTracker pageTracker();
    QuotesAdapterCallbacks getIQuotesAdapter();

    /**
     * Defaults to true. Implementations override it when they cannot supply quotes.
     */
    default boolean canProvideQuotes() { return true; }
}
