/*
 * A trade-list row carrying an account code, whose item type is always ACCOUNT_HEADER.
 */
package atws.activity.trades.unlimited

internal data class AccountHeaderItem(
    override val id: String,
    val accountCode: String,
) : IUnlimitedTradeItem {
    override val itemType: IUnlimitedTradeItem.ItemType
        get() = IUnlimitedTradeItem.ItemType.ACCOUNT_HEADER
}
