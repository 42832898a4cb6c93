package atws.activity.trades.symbolsearch

import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import atws.activity.trades.filtertrades.FilterTradesViewModel.FilterTradeItem
import atws.activity.trades.filtertrades.FilterTradesViewModel.TradeFilterType
import atws.activity.trades.unlimited.UnlimitedTradesSubscription
import atws.shared.util.ActivityResults

/**
 * The unlimited trades screen's filter button: opens the symbol filter picker with the symbols of
 * the trades and the chosen ones; the picker's Done (RESULT_FILTERS) makes the chosen symbols the
 * screen's filters (its pills).
 */
internal object SymbolFilterButton {

    fun bind(fragment: Fragment, button: View, sub: UnlimitedTradesSubscription) {
        val launcher = fragment.requireActivity().activityResultRegistry.register(
            "unlimited_trades_symbol_filter", fragment.viewLifecycleOwner,
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == ActivityResults.RESULT_FILTERS) {
                val chosen = result.data?.getStringExtra(SymbolSearchViewModel.FILTERS).orEmpty()
                sub.filters.value = chosen.split(",").filter { it.isNotEmpty() }
                    .map { FilterTradeItem(it, TradeFilterType.SYMBOL) }.toSet()
            }
        }
        button.setOnClickListener {
            val symbols = sub.trades.value.orEmpty().mapNotNull { it.symbol }.distinct().toTypedArray()
            val chosen = sub.filterItems().joinToString(",") { it.value }
            launcher.launch(SymbolSearchActivity.intent(fragment.requireContext(), symbols, chosen))
        }
    }
}
