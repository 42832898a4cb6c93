package atws.activity.portfolio;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.table.ActivityProvider;

import portfolio.Position;

import m.TableRow;

/**
 * Host of a portfolio table. PortfolioTableAdapter uses getViewportRowsCount unless
 * singleViewportRow is set. When getBasePortfolioSubscription returns null, the adapter builds a
 * host from createSubscriptionKey.
 */
public interface PortfolioView extends ActivityProvider {
    /**
     * This method should return viewport rows count.
     *
     * @return int value containing viewport rows count.
     */
    int getViewportRowsCount();

    /**
     * Notification about portfolio viewport synchronization.
     *
     * @param success indicates synchronization status.
     */
    void viewportSynch(boolean success);

    void onPositionClickAction(final Position pos);

    /**
     * This method will be called when portfolio position item is
     * clicked on by user.
     *
     * @param itemType portfolio item type.
     * @param tableRow table row instance.
     * @param pos position instance.
     */
    void onPositionItemClick(int itemType, TableRow tableRow, Position pos);

    /**
     * @return subscription key instance related to the portfolio item.
     */
    BaseSubscription.SubscriptionKey createSubscriptionKey();

    /**
     * This method has to return PortfolioSubscriptionHost associated with the item.
     *
     * @return associated subscription host.
     */
    PortfolioSubscriptionHost getBasePortfolioSubscription();
}
