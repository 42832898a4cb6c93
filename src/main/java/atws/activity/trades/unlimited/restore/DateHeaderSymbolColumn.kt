package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.DateHeaderItem

/** The date of a date header row. */
internal class DateHeaderSymbolColumn(id: String, width: Int) :
    ItemTextColumn<DateHeaderItem>(id, width, START, DateHeaderItem::class.java) {
    override fun text(item: DateHeaderItem): String? = item.dateString
}
