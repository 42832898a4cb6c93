/*
 * An abstract adapter that passes every constructor argument unchanged to AbstractQuotesAdapter
 * and adds the IQuotesAdapter type, so subclasses get both the base adapter's behaviour and the
 * callbacks interface.
 */
package quotepage;

import app.quotes.page.AbstractQuotesAdapter;
import app.quotes.page.QuotePage;
import app.quotes.page.QuotesRowListener;

import atws.activity.base.BaseFragment2;
import atws.shared.ui.table.RowRenderer;

/**
 * Base of the adapters of watchlist and scanner pages.
 */
public abstract class WatchListBaseQuoteAdapter extends AbstractQuotesAdapter implements IQuotesAdapter {

    public WatchListBaseQuoteAdapter(BaseFragment2 fragment, QuotePage page, QuotesRowListener list, int rowLayoutId, int fakeRowLayoutId, int headerLayoutId, RowRenderer rowDrawer) {
        super(fragment, page, list, rowLayoutId, fakeRowLayoutId, headerLayoutId, rowDrawer);
    }
}
