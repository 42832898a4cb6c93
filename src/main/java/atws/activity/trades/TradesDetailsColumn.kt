/*
 * Defines the trades table column that describes a trade: its symbol with exchange and security
 * type, its external position, a description line with a colored side, order type and price, and a
 * short order description. Each cell view gets a DetailsCellHolder. bind fills the symbol line and
 * the short description itself and delegates the multi-part description to bindDescriptionText.
 * bindDescriptionText builds one spannable string and sets it in a single assignment.
 */
package atws.activity.trades

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.persistent.PersistentSettings2
import atws.shared.ui.table.ColumnDefinition
import atws.shared.ui.table.CellRenderer
import atws.shared.ui.table.TableColumnProvider
import atws.shared.util.BaseUIUtil
import atws.shared.sectype.SecurityType
import control.TransactionType
import ic.Trade
import l8.StringUtils
import m.TableRow
import utils.RecordFormatter
import resources.StringResources

class TradesDetailsColumn : ColumnDefinition(
    50,
    Gravity.START,
    -1,
    StringResources.getString(R.string.TRADE)
), TableColumnProvider {

    init {
        setLayoutId(R.layout.custom_trade_details_cell)
        setHeaderLayout(R.layout.trades_new_header_cell)
    }

    override fun getColumnIds(): Array<Int> {
        return arrayOf(6, 1, 17, 10, 18, 2, 5, 12, 63, 39, 37)
    }

    override fun createRenderer(view: View?): CellRenderer {
        return DetailsCellHolder(view)
    }

    class DetailsCellHolder(private val itemView: View?) : CellRenderer(itemView) {
        private val symbolExchangeView: TextView? = itemView?.findViewById(R.id.tvSymbExch)
        private val detailsView: TextView? = itemView?.findViewById(R.id.tvTradeDetailsAndDescription)
        private val shortDescriptionView: TextView? = itemView?.findViewById(R.id.tvShortOrderDescription)
        private val extPosView: TextView? = itemView?.findViewById(R.id.ext_pos_holder)

        override fun bind(tr: TableRow?) {
            // Binding stops early when the row is not a TradesTableRow, has no trade info, or the
            // view has no context.
            val row = tr as? TradesTableRow ?: return
            val tradeInfo = row.getTradeRow() ?: return
            val context = itemView?.context ?: return

            val exchangeSectype = BaseUIUtil.getExchangeForDisplay(
                context,
                tradeInfo.listingExchange(),
                tradeInfo.getExchange(),
                tradeInfo.extendedExchange(),
                SecurityType.fromCode(tradeInfo.getSecType()).getLabel()
            )
            // A null symbol becomes empty, so the span bounds below stay valid.
            val symbol = StringUtils.nullToEmpty(row.getSymbol())
            // Bold symbol followed by a smaller exchange/sectype label
            SpannableStringBuilder(symbol)
                .append(" ")
                .append(exchangeSectype)
                .also { ssb ->
                    ssb.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, symbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The smaller size starts at the space after the symbol and runs to the end.
                    // For symbol "ABC" and label "NYSE STK", the bold span covers 0..3 and the 0.7
                    // span covers 3..12.
                    ssb.setSpan(
                        RelativeSizeSpan(0.7f),
                        symbol.length, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                .also { symbolExchangeView?.text = BaseUIUtil.applyTextFormat(it) }

            BaseUIUtil.setTextOrHide(extPosView, tradeInfo.externalPosition())
            bindDescriptionText(tradeInfo)

            val shortOrderDescription = tradeInfo.shortOrderDescription()
            shortDescriptionView?.text = shortOrderDescription ?: ""
            shortDescriptionView?.visibility = if (StringUtils.isNotEmpty(shortOrderDescription)) View.VISIBLE else View.GONE
        }

        fun bindDescriptionText(trade: Trade) {
            val description: String?
            val builder = SpannableStringBuilder("")

            // The alternate description is used only when the trade's own description is empty and
            // the persistent setting asks for it.
            description = if (StringUtils.isEmpty(trade.getDescription())
                && PersistentSettings2.PersistentSettingsRegistry.useAlternateDescription()) trade.alternateDescription() else trade.getDescription()

            if (StringUtils.isNotEmpty(description)) {
                builder.append("$description\n")
            }

            val side = trade.getSide()?.let { TransactionType.fromCode(it) }

            var sideDescription = side?.getLabel() ?: ""
            // An alert takes precedence over pending: a pending trade with an alert gets the
            // liquidation suffix, not the pending format.
            sideDescription = if (trade.hasAlert()) {
                sideDescription + "(" + StringResources.getString(R.string.LIQUIDATION_TRADE_ABBREVATION) + ")"
            } else if (trade.isPending()) {
                StringResources.getString(R.string.SIDE_PENDING, sideDescription)
            } else {
                sideDescription
            }

            builder.append("$sideDescription ")
            itemView?.context?.let { ctx ->
                // The side text starts after the description line, if any
                val beforeSpan = if (description != null && StringUtils.isNotEmpty(description)) description.length + 1 else 0
                builder.setSpan(
                    ForegroundColorSpan(RecordFormatter.getSideColor(side?.getCode(), ctx)),
                    beforeSpan, sideDescription.length + beforeSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            trade.orderTypeText()?.let {
                val strOrderType = trade.alternateOrderType()
                // The alternate order type replaces the order type text only for investment-action
                // sides and only when it is non-empty. A null orderTypeText skips both.
                val orderTypeToAppend = if (StringUtils.isNotEmpty(strOrderType) && side != null && side.isInvestmentAction()) strOrderType else it
                builder.append("$orderTypeToAppend ")
            }

            // Each appended part ends with a space, so the final text keeps a trailing space.
            trade.price()?.let { price -> builder.append(StringResources.getString(R.string.AT_PRICE, price) + " ") }

            detailsView?.text = builder
        }
    }

    companion object {
    }
}
