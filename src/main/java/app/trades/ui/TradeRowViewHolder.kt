/*
 * Binds a sticky date header row that shows the date and that day's PnL sum, and can refresh the
 * PnL view's privacy text on demand.
 */
package app.trades.ui

import android.view.View
import android.widget.TextView
import atws.activity.trades.unlimited.DateHeaderItem
import atws.app.R
import atws.shared.ui.component.PrivacyModeTextView
import atws.shared.util.BaseUIUtil
import app.ui.StickyHeaderViewHolder
import utils.NumberUtils
import utils.OrderTextFormatter

internal class TradeRowViewHolder(private val view: View) : StickyHeaderViewHolder {

    private val dateView: TextView = view.findViewById(R.id.tvDate)
    private val pnlView: PrivacyModeTextView = view.findViewById(R.id.tvPnl)

    init {
        // Direction is fixed once, when the holder is created, from the current RTL setting.
        view.layoutDirection = if (BaseUIUtil.isRtl())
            View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    override fun getView(): View = view

    fun bind(item: DateHeaderItem) {
        dateView.text = item.dateString
        val pnlSum = NumberUtils.formatDecimal(item.pnlSum, 0, 2)
        // The color is derived from the formatted string, not from the raw double.
        pnlView.setTextColor(BaseUIUtil.getPnlColor(pnlSum, pnlView.context))
        // A NaN sum shows empty text, yet the color is still set from its formatted form.
        pnlView.text = if (item.pnlSum.isNaN()) "" else OrderTextFormatter.formatSignedAmount(item.baseCurrency, pnlSum, true)
    }

    fun refreshPrivacy() {
        // PrivacyModeTextView re-applies its privacy text state.
        pnlView.setPrivacyText()
    }
}
