package atws.activity.trades.symbolsearch

import android.content.Context
import android.content.Intent
import atws.activity.base.BaseSingleFragmentActivity

/**
 * Host of the symbol filter picker (SymbolSearchFragment), opened from the unlimited trades
 * screen's filter button; its extras (the trades' symbols, the chosen ones) are the fragment's
 * arguments, and it finishes with the fragment's RESULT_FILTERS.
 */
class SymbolSearchActivity : BaseSingleFragmentActivity<SymbolSearchFragment>() {

    companion object {
        fun intent(context: Context, symbols: Array<String>, filters: String): Intent =
            Intent(context, SymbolSearchActivity::class.java)
                .putExtra(SymbolSearchViewModel.ARG_SYMBOLS, symbols)
                .putExtra(SymbolSearchViewModel.FILTERS, filters)
    }

    override fun allowShowNavMenu() = false

    override fun createFragment() = SymbolSearchFragment.newInstance(intent.extras)
}
