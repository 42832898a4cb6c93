package atws.shared.ui;

import android.app.Activity;

import app.quotes.page.AbstractQuotesAdapter;
import app.quotes.page.QuotesPageTracker;
import app.quotes.page.QuotePage;

/**
 * The screen that hosts swiped quote pages (PageSwiper): its pages, the adapter and view of a
 * page, and where a relative page index (next, previous) points.
 */
public interface PageHost {
    Activity activity();

    QuotesPageTracker pageTracker();

    /** The child index of the flipper that the page index means. */
    int resolveIndex(PageSwiper.PageIndex pageIndex);

    AbstractQuotesAdapter createQuotesAdapter(QuotePage page, boolean current);

    PageSwiper.PageHolder createPageViewHolder(AbstractQuotesAdapter adapter);
}
