package atws.activity.trades.unlimited

/**
 * A row of the unlimited trades list: its stable id and its type, whose id is the adapter's view type.
 */
interface IUnlimitedTradeItem {
    val id: String
    val itemType: ItemType

    enum class ItemType(val id: Int) {
        TRADE(0),
        DATE_HEADER(1),
        ACCOUNT_HEADER(2),
        DISCLAIMER_FOOTNOTE(3),
    }
}
