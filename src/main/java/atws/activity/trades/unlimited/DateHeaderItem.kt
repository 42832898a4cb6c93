/*
 * A trade-list row carrying a date string, a P&L sum and a base currency, always typed
 * DATE_HEADER.
 */
package atws.activity.trades.unlimited

internal data class DateHeaderItem(
    override val id: String,
    val dateString: String,
    val pnlSum: Double,
    val baseCurrency: String,
) : IUnlimitedTradeItem {
    override val itemType: IUnlimitedTradeItem.ItemType
        get() = IUnlimitedTradeItem.ItemType.DATE_HEADER
}
