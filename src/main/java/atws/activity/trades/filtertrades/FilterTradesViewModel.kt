package atws.activity.trades.filtertrades

import androidx.lifecycle.ViewModel
import atws.app.R
import resources.StringResources

/**
 * The trades list's filters: each is a value of one filter type (a symbol, ...).
 */
class FilterTradesViewModel : ViewModel() {

    /** One filter: its value and what kind of value it is; equal when both are. */
    data class FilterTradeItem(val value: String, val type: TradeFilterType)

    enum class TradeFilterType(private val titleId: Int) {
        SYMBOL(R.string.SYMBOL);

        /** The type's name, shown before a value that needs it. */
        val title: String
            get() = StringResources.getString(titleId)
    }
}
