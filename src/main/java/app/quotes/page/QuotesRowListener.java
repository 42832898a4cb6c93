package app.quotes.page;

/**
 * QuotesRowListener allows to listen for row state and data updates.
 */
public interface QuotesRowListener {
    /**
     * Called from the adapter's notifyChange only after the adapter was marked changed.
     */
    void onDataChanged();
    void onRowChanged(QuotesRow row);
}
