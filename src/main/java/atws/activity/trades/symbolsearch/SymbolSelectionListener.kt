package atws.activity.trades.symbolsearch

import atws.activity.trades.filtertrades.FilterTradesViewModel

/**
 * Hands a symbol chosen or dropped in the list to the picker, which adds or removes its pill.
 */
class SymbolSelectionListener(private val fragment: SymbolSearchFragment) {
    fun onSymbolSelected(symbol: SymbolSearchViewModel.Symbol) {
        fragment.updateSymbol(
            FilterTradesViewModel.FilterTradeItem(symbol.symbol, FilterTradesViewModel.TradeFilterType.SYMBOL),
            symbol.isSelected
        )
    }
}
