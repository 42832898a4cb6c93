/*
 * A trade-list row holding a disclaimer message, always typed DISCLAIMER_FOOTNOTE.
 */
package atws.activity.trades.unlimited

internal data class DisclaimerFootnoteItem(
    override val id: String,
    val message: String,
) : IUnlimitedTradeItem {
    override val itemType: IUnlimitedTradeItem.ItemType
        get() = IUnlimitedTradeItem.ItemType.DISCLAIMER_FOOTNOTE
}
