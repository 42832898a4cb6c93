/*
 * Renders a trade row's symbol, start-aligned; rows of other item types get no text.
 */
package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.UnlimitedTradeItem

/** The symbol of a trade row. */
open class TradeSymbolColumn(id: String, width: Int) :
    ItemTextColumn<UnlimitedTradeItem>(id, width, START, UnlimitedTradeItem::class.java) {
    /**
     * TradeGroupSymbolColumn inherits this text unchanged for trade group rows.
     */
    override fun text(item: UnlimitedTradeItem): String? = item.symbol()
}
