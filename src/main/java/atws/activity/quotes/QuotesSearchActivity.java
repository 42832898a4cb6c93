package atws.activity.quotes;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * A temporary quotes page of the contracts given in the intent (extras atws.quotes.contracts,
 * atws.quotes.pageName, atws.show_logos). Shortest form: it hosts the search quotes fragment,
 * whose arguments are the intent's extras.
 */
public class QuotesSearchActivity extends BaseSingleFragmentActivity<BaseRegularQuotesFragment> {

    @Override
    public BaseRegularQuotesFragment createFragment() {
        QuotesSearchFragment fragment = new QuotesSearchFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
