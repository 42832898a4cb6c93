/*
 * An observer callback that writes a P&L value into the fragment's m_pnl view: formatted to two
 * decimals, coloured from that formatted text, and prefixed with the subscription's currency code.
 */
package atws.activity.trades.unlimited

import atws.shared.ui.component.PrivacyDisplayMode
import atws.shared.util.BaseUIUtil
import utils.NumberUtils
import utils.OrderTextFormatter

internal class PnlTextUpdater(
    private val subscription: UnlimitedTradesSubscription,
    private val fragment: UnlimitedTradesFragment,
) : (Double?) -> Unit {
    override fun invoke(pnl: Double?) {
        // The view only changes when privacy is off; a null or true privacyEnabled leaves the
        // previous text in place.
        if (subscription.privacyEnabled.value != true) {
            fragment.m_pnl.run {
                initPrivacyDisplayMode(PrivacyDisplayMode.HIDE)
                // Callers must pass a non-null pnl, since the !! throws on null.
                val pnlText = NumberUtils.formatDecimal(pnl!!, 2, 2)
                setTextColor(BaseUIUtil.getPnlColor(pnlText, context))
                // NaN is shown as empty text instead of a signed amount.
                text =
                    if (pnl.isNaN()) {
                        ""
                    } else {
                        OrderTextFormatter.formatSignedAmount(
                            (fragment.subscription as UnlimitedTradesSubscription?)?.currencyCode,
                            pnlText,
                            true,
                        )
                    }
            }
        }
    }
}
