package quotepage;

import app.quotes.page.QuotesAdapterCallbacks;

/**
 * The adapter of the quotes page that is shown, as the screen's callers see it.
 */
public interface IQuotesAdapter extends QuotesAdapterCallbacks {
}
