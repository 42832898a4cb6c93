package atws.shared.activity.orders

/**
 * Tells the order-conditions view that its list of conditions changed and is to be redrawn.
 */
class UpdateConditionListEvent
