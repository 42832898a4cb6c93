package app.trades.ui

import androidx.recyclerview.widget.DiffUtil
import atws.activity.trades.unlimited.IUnlimitedTradeItem

/** Rows of the unlimited trades list are the same row when their ids match, unchanged when equal. */
object TradeItemDiffCallback : DiffUtil.ItemCallback<IUnlimitedTradeItem>() {
    override fun areItemsTheSame(oldItem: IUnlimitedTradeItem, newItem: IUnlimitedTradeItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: IUnlimitedTradeItem, newItem: IUnlimitedTradeItem): Boolean =
        oldItem == newItem
}
