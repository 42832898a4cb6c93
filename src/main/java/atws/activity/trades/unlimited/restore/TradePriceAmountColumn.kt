package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.UnlimitedTradeItem

/** The fill price and the amount of a trade row, one under the other. */
open class TradePriceAmountColumn(id: String, width: Int) :
    ItemTextColumn<UnlimitedTradeItem>(id, width, END, UnlimitedTradeItem::class.java) {
    override fun text(item: UnlimitedTradeItem): String? =
        listOfNotNull(item.fillPrice(), amount(item.amount(), item.currency())).joinToString("\n")
}
