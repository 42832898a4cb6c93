/*
 * A single optional callback that receives a record; the default implementation ignores it.
 */
package atws.shared.activity.orders;

import control.Record;

public interface RecurringInvestmentListener {

    default void updateRecurringInvestment( Record rec ) {}
}
