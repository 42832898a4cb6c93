/*
 * Fragment side of the recurring-investment subscription: it is told to update its data, receives
 * record changes as chart events, and supplies the counter callback.
 */
package atws.activity.portfolio;

import atws.activity.base.BoundFragment;

import chart.ChartEventListener;

public interface RecurringInvestmentFragment extends BoundFragment, ChartEventListener {
    void updateRecurringInvestmentData();

    RecurringInvestmentPortfolioSubscription.CounterCallback getCounterCallback();
}
