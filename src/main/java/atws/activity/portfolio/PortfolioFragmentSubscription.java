/*
 * Concrete portfolio subscription whose activity helper is an ExpandedRowSubscription that
 * requests the inherited column set plus MARKET_VALUE.
 */
package atws.activity.portfolio;

import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

public class PortfolioFragmentSubscription extends BasePortfolioFragmentSubscription {
    public PortfolioFragmentSubscription(PortfolioTableModel portfolioModel, BaseSubscription.SubscriptionKey key) {
        super(portfolioModel, key);
    }

    @Override
    public String loggerName() {
        return "PortfolioFragmentSubscription";
    }

    @Override
    public ActivityHelper createActivityHelper() {
        return new ExpandedRowSubscription(this) {
            // Cached result of buildColumns; it stays null until the first call.
            public BondFlagsList columns2 = null;

            @Override
            public String getName() {
                return "PortfolioFragmentSubscription.ExpandedRowSubscription";
            }

            @Override
            public BondFlagsList buildColumns() {
                // The list is built once, by copying super.buildColumns and appending
                // MARKET_VALUE. Later calls return that same object, so changes to the inherited
                // columns after the first call are not picked up.
                if (columns2 == null) {
                    BondFlagsList columns = new BondFlagsList(super.buildColumns());
                    columns.add(RequestConstants.MARKET_VALUE);
                    columns2 = columns;
                }
                return columns2;
            }
        };
    }
}
