package atws.activity.orders.orderconditions

import androidx.recyclerview.widget.DiffUtil

/** What changed in a condition cell: only what it shows beside the user's input (MARKET_DATA). */
enum class ConditionCellChangePayloadType { MARKET_DATA }

/**
 * Rows are the same by id; a condition cell whose only change is what it shows beside the input is
 * rebound lightly (MARKET_DATA).
 */
object ConditionItemDiffCallback : DiffUtil.ItemCallback<IConditionItem>() {
    override fun areItemsTheSame(oldItem: IConditionItem, newItem: IConditionItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: IConditionItem, newItem: IConditionItem) = oldItem == newItem

    override fun getChangePayload(oldItem: IConditionItem, newItem: IConditionItem): Any? =
        if (oldItem is ConditionCellItem && newItem is ConditionCellItem && oldItem.copy(orderInfo = newItem.orderInfo) == newItem)
            ConditionCellChangePayloadType.MARKET_DATA
        else null
}
