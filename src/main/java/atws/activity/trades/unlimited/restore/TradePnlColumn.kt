package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.UnlimitedTradeItem

/** The realized P&L of a trade row. */
open class TradePnlColumn(id: String, width: Int) :
    ItemTextColumn<UnlimitedTradeItem>(id, width, END, UnlimitedTradeItem::class.java) {
    override fun text(item: UnlimitedTradeItem): String? = amount(item.pnl(), item.currency())
}
