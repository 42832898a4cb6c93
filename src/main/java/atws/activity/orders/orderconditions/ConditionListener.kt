package atws.activity.orders.orderconditions

/**
 * Told when a cell manager has replaced condition cells' items (market data, rules, logos), so the
 * list is shown again.
 */
interface ConditionListener {
    fun notifyChanged()
}
