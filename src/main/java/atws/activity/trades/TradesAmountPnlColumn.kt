/*
 * Defines the trades table column that shows a trade's time, net amount and realized P&L in one
 * cell. The column supplies the cell and header layouts, and each cell view gets an
 * AmountPnlCellHolder that fills its three text views from the row's trade info on every bind.
 */
package atws.activity.trades

import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.ui.table.ColumnDefinition
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.TableColumnProvider
import atws.shared.util.BaseUIUtil
import l8.StringUtils
import m.TableRow
import utils.DateUtils
import utils.Logger2
import utils.NumberUtils
import utils.OrderTextFormatter
import atws.shared.util.TradingUtil
import tradeformat.TradeFormatter
import resources.StringResources
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class TradesAmountPnlColumn : ColumnDefinition(
    35,
    Gravity.END,
    -1,
    StringResources.getString(R.string.AMOUNT_PNL)
), TableColumnProvider {

    init {
        setLayoutId(R.layout.custom_trade_amount_pnl_cell)
        setHeaderLayout(R.layout.trades_new_last_header_cell)
    }

    override fun getColumnIds(): Array<Int> {
        return arrayOf(4, 6, 7, 12, 41)
    }

    override fun createRenderer(view: View?): CellRenderer {
        return AmountPnlCellHolder(view)
    }

    class AmountPnlCellHolder(view: View?) : CellRenderer(view) {

        private val dateTimeView = view?.findViewById<TextView>(R.id.tvDateTime)
        private val netAmountView = view?.findViewById<TextView>(R.id.tvNetAmount)
        private val pnlView = view?.findViewById<TextView>(R.id.tvPnl)

        companion object {
            // These formatters and the GMT calendar live in the companion, so every cell holder
            // shares the same instances.
            private val GMT_CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            private val TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT)
            private var DATE_FORMAT = SimpleDateFormat("MMM dd", Locale.getDefault())
        }

        override fun bind(tr: TableRow?) {
            // A missing row type, trade info or context ends the bind early, and the views keep
            // whatever they showed before.
            val row = tr as? TradesTableRow ?: return
            val tradeInfo = row.getTradeRow() ?: return
            val context = view?.context ?: return

            var calendar: Calendar? = null
            // A trade time that cannot be converted leaves calendar null, which makes the
            // date/time text empty below.
            try {
                calendar = DateUtils.toLocalCalendar(tradeInfo.getTradeTime(), GMT_CALENDAR)
            } catch (e: Exception) {
                Logger2.warning("Could not parse trade time string to local Date object.")
            }

            // Trades of the current day show only the time
            dateTimeView?.text = calendar?.let {
                val now = Calendar.getInstance(it.timeZone)
                // Both calendars use the trade's time zone. The year check stops the same day
                // number in a different year from counting as today.
                if (it[Calendar.YEAR] == now[Calendar.YEAR] && it[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
                    TIME_FORMAT.format(it.time)
                } else {
                    "${DATE_FORMAT.format(it.time)} · ${TIME_FORMAT.format(it.time)}"
                }
            } ?: ""

            netAmountView?.text = TradingUtil.formatAmount(
                TradeFormatter.netAmount(tradeInfo), tradeInfo.currency()
            )

            pnlView?.let {
                var hasPnl = false
                val pnlDouble = tradeInfo.realizedPnl()
                // P&L is shown only when realizedPnl is non-null and formats to a non-empty
                // two-decimal string, and its color is picked from that string. In every other
                // case the view is GONE, so it takes no space.
                if (pnlDouble != null) {
                    val pnl = NumberUtils.toString(pnlDouble.toDouble(), 2)
                    if (StringUtils.isNotEmpty(pnl)) {
                        it.setTextColor(BaseUIUtil.getPnlColor(pnl, context))
                        it.text = OrderTextFormatter.formatSignedAmount(
                            tradeInfo.currency(), pnl, true
                        )
                        hasPnl = true
                    }
                }
                it.visibility = if (!hasPnl) View.GONE else View.VISIBLE
            }
        }
    }

    companion object
}
