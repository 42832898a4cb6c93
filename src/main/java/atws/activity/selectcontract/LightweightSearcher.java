/*
 * Tells a listener, synchronously and once per search call, whether the text has any match in the
 * given mode. Only WATCHLIST searches anything. It walks every row of every watchlist page and
 * matches the text as a case-insensitive prefix of the symbol, company name or local symbol. The
 * portfolio and calendar modes always report true.
 */
package atws.activity.selectcontract;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quote.QuoteItem;

import l8.StringUtils;

public class LightweightSearcher {
    /**
     * The callback is fixed at construction and gets every result.
     */
    public final SearchResultListener listener;

    public enum SearchMode {
        WATCHLIST,
        PORTFOLIO,
        PARTITIONED_PORTFOLIO,
        CALENDAR
    }

    public interface SearchResultListener {
        void onResult(boolean found);
    }

    public LightweightSearcher(SearchResultListener searchResultListener) {
        listener = searchResultListener;
    }

    public void search(SearchMode searchMode, String text) {
        SearchResultListener filterCallback = listener;
        switch (searchMode) {
            case WATCHLIST:
                // text must not be null here. Blank or whitespace-only text reports false.
                String trim = text.trim();
                if (trim.length() == 0) {
                    filterCallback.onResult(false);
                    return;
                }
                String upperCase = trim.toUpperCase();
                // A new tracker is built on each call, so each search reads the current watchlist
                // pages.
                List pages = new QuotesPageTracker("WATCHLIST").getPages();
                int size = pages.size();
                for (int i = 0; i < size; i++) {
                    CopyOnWriteArrayList rows = ((QuotePage) pages.get(i)).getRows();
                    int rowIndex = 0;
                    while (true) {
                        if (rowIndex >= rows.size()) {
                            break;
                        }
                        QuoteItem quoteItem = (QuoteItem) rows.get(rowIndex);
                        // The symbol is tried first, then the company name, then the local symbol,
                        // and the search stops at the first hit. For example, " aap " becomes
                        // "AAP" and matches the symbol "AAPL".
                        boolean hasText = StringUtils.hasText(quoteItem.getSymbol()) && quoteItem.getSymbol().toUpperCase().startsWith(upperCase);
                        if (!hasText) {
                            hasText = StringUtils.nullToEmpty(quoteItem.getCompanyName()).toUpperCase().startsWith(upperCase);
                        }
                        if (!hasText) {
                            hasText = StringUtils.nullToEmpty(quoteItem.getLocalSymbol()).toUpperCase().startsWith(upperCase);
                        }
                        if (hasText) {
                            filterCallback.onResult(true);
                            return;
                        }
                        rowIndex++;
                    }
                }
                filterCallback.onResult(false);
                return;
            case PORTFOLIO:
            case PARTITIONED_PORTFOLIO:
            case CALENDAR:
                // These modes ignore the text and report a match.
                filterCallback.onResult(true);
                return;
            // No current SearchMode constant reaches this branch.
            default:
                filterCallback.onResult(false);
                return;
        }
    }
}
