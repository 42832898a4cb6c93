package atws.activity.portfolio;

import atws.shared.ui.table.TableHost;

/**
 * The table host of a portfolio table (its adapter): shows the loading progress and owns the
 * pull-to-refresh controller that a finished refresh resets.
 */
public interface PortfolioTableHost extends TableHost {
    void showProgress(boolean show);

    PortfolioPullToRefreshController getRefreshController();
}
