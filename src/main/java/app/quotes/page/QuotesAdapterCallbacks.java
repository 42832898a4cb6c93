package app.quotes.page;

/**
 * QuotesAdapterCallbacks contains operations in scope of currently selected quotes/adapter
 */
public interface QuotesAdapterCallbacks {
    void refresh();
    /**
     * Page the current adapter operates on.
     */
    QuotePage getPage();
}
