/*
 * Defines the commission column of the trades table and the cell holder that prints a trade's
 * commission with its currency.
 */
package atws.activity.trades

import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.ui.table.ColumnDefinition
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.TableColumnProvider
import m.TableRow
import atws.shared.util.TradingUtil
import tradeformat.TradeFormatter
import resources.StringResources

internal class TradesCommissionColumn : ColumnDefinition(
    15,
    Gravity.END,
    -1,
    StringResources.getString(R.string.COMM)
), TableColumnProvider {

    init {
        setLayoutId(R.layout.custom_commission_cell)
        setHeaderLayout(R.layout.trades_new_header_cell)
    }

    override fun getColumnIds(): Array<Int> {
        return arrayOf(11, 2, 41)
    }

    override fun createRenderer(view: View?): CellRenderer {
        return CommissionCellHolder(view)
    }

    internal class CommissionCellHolder(itemView: View?) : CellRenderer(itemView) {
        private val commissionView: TextView? = itemView?.findViewById(R.id.tvCommission)

        override fun bind(tr: TableRow?) {
            // Binding stops without changes when the row is not a TradesTableRow or has no trade
            // info.
            val row = tr as? TradesTableRow ?: return
            val tradeInfo = row.getTradeRow() ?: return

            var formattedCommission = TradingUtil.formatAmount(
                TradeFormatter.commission(tradeInfo), tradeInfo.currency()
            )

            commissionView?.let {
                // Only sell trades with a commission marker get a trailing asterisk, so a
                // formatted value X becomes X*. Buy trades with the marker show X unchanged.
                if (tradeInfo.hasCommissionMarker() && tradeInfo.getSide() == 'S') {
                    formattedCommission = "$formattedCommission*"
                }
                it.text = formattedCommission
            }
        }
    }

    companion object
}
