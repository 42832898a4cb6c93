package atws.activity.quotes;

/**
 * A quotes page of a fixed contract list, given in the arguments as for QuotesSearchFragment.
 * Shortest form: when its quotes were all removed, the page is built again from the arguments.
 */
public class QuotesPredefinedFragment extends QuotesSearchFragment {

    public void onAllQuotesInvalidated() {
        ((QuotesSearchSubscription) quotesSubscription()).restoreFromBundle(getArguments());
    }
}
