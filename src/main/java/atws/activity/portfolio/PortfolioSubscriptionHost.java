/*
 * Link between a portfolio table model and its subscription: a refresh request, a loading-state
 * handler and a table subscription.
 */
package atws.activity.portfolio;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.TableSubscription;

public interface PortfolioSubscriptionHost {
    void refreshPortfolio();

    ActivityHolder.LoadingState getSubscriptionHandler();

    TableSubscription getSubscription();
}
