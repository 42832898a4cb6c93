package atws.impact.portfolio;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The impact portfolio container screen that the navigator's class registry names. Shortest form:
 * it hosts the impact portfolio container (ImpactPortfolioContainerFragment).
 */
public class ImpactPortfolioContainerActivity extends BaseSingleFragmentActivity<ImpactPortfolioContainerFragment> {

    @Override
    public ImpactPortfolioContainerFragment createFragment() {
        return new ImpactPortfolioContainerFragment();
    }
}
