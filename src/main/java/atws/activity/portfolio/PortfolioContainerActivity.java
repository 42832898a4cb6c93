package atws.activity.portfolio;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The portfolio container screen that the navigator's class registry names. Shortest form: it
 * hosts the portfolio container (PortfolioContainerFragment).
 */
public class PortfolioContainerActivity extends BaseSingleFragmentActivity<PortfolioContainerFragment> {

    @Override
    public PortfolioContainerFragment createFragment() {
        return new PortfolioContainerFragment();
    }
}
