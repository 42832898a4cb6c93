/*
 * Holds a single mutable, nullable UpdateConditionListEvent as view state; data class equality
 * compares that event.
 */
package atws.shared.activity.orders

data class OrderConditionsControllerViewState(var updateConditionListEvent: UpdateConditionListEvent?)
