package atws.activity.converter;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The screen that closes cash positions: it hosts the currencies page (BaseCloseCurrenciesFragment)
 * of CloseCurrenciesSubscription.
 */
public abstract class BaseCloseCurrenciesActivity extends BaseSingleFragmentActivity<BaseCloseCurrenciesFragment> {

    @Override
    public BaseCloseCurrenciesFragment createFragment() {
        return new BaseCloseCurrenciesFragment();
    }
}
