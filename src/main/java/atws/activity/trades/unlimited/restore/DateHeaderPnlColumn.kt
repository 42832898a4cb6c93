package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.DateHeaderItem

/** The P&L sum of the day of a date header row, in the base currency. */
internal class DateHeaderPnlColumn(id: String, width: Int) :
    ItemTextColumn<DateHeaderItem>(id, width, END, DateHeaderItem::class.java) {
    override fun text(item: DateHeaderItem): String? = amount(item.pnlSum, item.baseCurrency)
}
