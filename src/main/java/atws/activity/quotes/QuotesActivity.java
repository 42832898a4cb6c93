package atws.activity.quotes;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The quotes screen that the navigator's class registry names: hosts the watchlist pages
 * (QuotesFragment).
 */
public class QuotesActivity extends BaseSingleFragmentActivity<QuotesFragment> {

    @Override
    public QuotesFragment createFragment() {
        return new QuotesFragment();
    }
}
