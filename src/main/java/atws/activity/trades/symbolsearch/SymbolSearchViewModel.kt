package atws.activity.trades.symbolsearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The symbol filter picker's state: the trades' symbols (argument ARG_SYMBOLS), which of them are
 * chosen (argument and result FILTERS: the chosen symbols joined by ",") and which the search text
 * hides. The choice is kept in the saved state, so it outlives the screen's re-creation.
 */
class SymbolSearchViewModel(private val state: SavedStateHandle) : ViewModel() {

    companion object {
        const val ARG_SYMBOLS = "UNLIMITED_TRADES_SYMBOLS"
        const val FILTERS = "UNLIMITED_TRADES_FILTERS"
    }

    /** One symbol of the list: chosen or not, hidden by the search text or not. */
    class Symbol(val symbol: String, var isSelected: Boolean, var isHidden: Boolean = false)

    private val symbols: List<Symbol>
    private val symbolsData = MutableLiveData<List<Symbol>>()

    val symbolsLiveData: LiveData<List<Symbol>>
        get() = symbolsData

    init {
        val chosen = split(state.get<String>(FILTERS))
        symbols = (state.get<Array<String>>(ARG_SYMBOLS) ?: emptyArray()).distinct().sorted()
            .map { Symbol(it, chosen.contains(it)) }
        symbolsData.value = symbols
    }

    private fun split(filters: String?): Set<String> =
        filters?.split(",")?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()

    fun getSymbols(): List<Symbol> = symbols

    /** Rows whose symbol does not start with the text (any case) are hidden; empty text shows all. */
    fun setSearchText(text: String) {
        val t = text.trim()
        symbols.forEach { it.isHidden = t.isNotEmpty() && !it.symbol.startsWith(t, ignoreCase = true) }
        symbolsData.value = symbols
    }

    fun isAllSelected(): Boolean = symbols.all { it.isSelected }

    fun removeSymbol(symbol: String) {
        symbols.filter { it.symbol == symbol }.forEach { it.isSelected = false }
    }

    fun clearSelections() {
        symbols.forEach { it.isSelected = false }
        symbolsData.value = symbols
    }

    /** The chosen symbols, joined by ",", in list order. */
    fun getFilterString(): String = symbols.filter { it.isSelected }.joinToString(",") { it.symbol }

    /** Stores the current choice in the saved state. */
    fun refreshSelection() {
        state[FILTERS] = getFilterString()
    }
}
