package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.AccountHeaderItem

/** The account code of an account header row. */
internal class AccountHeaderColumn(id: String, width: Int) :
    ItemTextColumn<AccountHeaderItem>(id, width, START, AccountHeaderItem::class.java) {
    override fun text(item: AccountHeaderItem): String? = item.accountCode
}
