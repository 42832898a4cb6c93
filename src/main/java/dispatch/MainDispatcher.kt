/*
 * Abstract base combining CashQuantityChecker behavior with the OrderView interface.
 */
package dispatch

import scheduling.CashQuantityChecker
import scheduling.OrderView

abstract class MainDispatcher : CashQuantityChecker(),
    OrderView
