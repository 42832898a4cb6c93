/*
 * Filters market-hour choices for the order screen; accept casts each item to MarketHours.
 * Extended hours pass unless an order parameter exists and forbids trading outside regular hours.
 * Overnight needs rules marked overnight-eligible plus the holder's overnight switch. Every other
 * value passes.
 */
package atws.shared.activity.orders;

import atws.shared.activity.orders.oe2.MarketHours;

import orders.OrderParam;
import orders.OrderRulesResponse;

import utils.ActivityPredicate;

public class MarketHoursFilter implements ActivityPredicate {

    public final BaseOrderEntryDataHolder holder;

    public MarketHoursFilter( BaseOrderEntryDataHolder holder ) {
        this.holder = holder;
    }

    public boolean isAllowedHours( MarketHours marketHour ) {
        if ( marketHour == MarketHours.EXTENDED ) {
            final OrderParam orderParam = getHolder().orderParam();
            // With no order parameter yet, extended hours are not restricted.
            return orderParam == null || orderParam.isOutsideRthAllowed();
        } else if ( marketHour == MarketHours.OVERNIGHT ) {
            OrderRulesResponse rules = holder.orderRules();
            return rules != null && rules.isOvernightEligible() && holder.allowOvernightTradingSwitch();
        }
        return true;
    }

    @Override
    public boolean accept( Object marketHours ) {
        return isAllowedHours( (MarketHours)marketHours );
    }

    public BaseOrderEntryDataHolder getHolder() {
        return holder;
    }
}
