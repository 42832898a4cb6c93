package atws.activity.trades.unlimited.restore

import android.view.Gravity
import android.view.View
import atws.activity.trades.unlimited.IUnlimitedTradeItem
import atws.app.R
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.ColumnDefinition
import atws.shared.ui.table.TextCellRenderer
import atws.shared.util.TradingUtil
import m.TableRow
import java.util.Locale

/**
 * A column of the unlimited trades table layouts: its cell shows a text of the row's item (the
 * IUnlimitedTradeItem that TableRow.getItem gives), or nothing for a row of another item.
 */
abstract class ItemTextColumn<T : IUnlimitedTradeItem>(
    id: String,
    width: Int,
    alignment: Int,
    private val itemClass: Class<T>,
) : ColumnDefinition(id, width, alignment, R.id.COLUMN_0, arrayOf("")) {

    /** The text of the item. */
    abstract fun text(item: T): String?

    override fun getColumnIds(): Array<Int> = arrayOf()

    override fun createRenderer(tableView: View?): CellRenderer =
        object : TextCellRenderer(tableView, cellViewId, layoutId) {
            override fun getCellText(row: TableRow?): String? {
                val item = row?.item
                return if (itemClass.isInstance(item)) text(itemClass.cast(item)!!) else null
            }
        }

    companion object {
        const val START = Gravity.START
        const val END = Gravity.END

        /** The amount with two decimals and its currency; null without an amount. */
        fun amount(value: Double?, currency: String?): String? =
            value?.let { TradingUtil.formatAmount(String.format(Locale.US, "%.2f", it), currency) }
    }
}
