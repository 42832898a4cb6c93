package atws.activity.orders.orderconditions

/**
 * Keeps what a condition cell shows beside the user's input (order rules, company logo) up to date:
 * told of each condition cell added and removed.
 */
interface ConditionCellManager {
    fun addItem(cellRef: ConditionCellRef)

    fun removeItem(cellItem: ConditionCellItem)

    fun clear()

    fun release()

    /** Started and stopped with the screen (market data); nothing to do by default. */
    fun start() {}

    fun stop() {}
}
