/*
 * Receives the primary and secondary exchange lists of a route reply, or an error text.
 */
package atws.shared.sectype;

import utils.ChartPeriodList;

public interface RouteListener {
    void onRoute(ChartPeriodList primary, ChartPeriodList secondary);

    void onError(String err);
}
