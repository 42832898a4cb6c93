package atws.activity.tradelaunchpad

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import atws.app.R
import kotlinx.coroutines.launch

/**
 * The recurring investment counters as the launchpad shows them: active (A), paused (B), pending
 * (C, null when not shown) and the number of plans (null while recurring investments are off).
 */
data class CounterUiState(val counterA: String?, val counterB: String?, val counterC: String?, val counterCount: String?)

/** The view shows the view model's counters while the fragment's view lives; nothing while recurring investments are off. */
fun showCounters(fragment: Fragment, viewModel: RecurringInvestmentViewModel, view: TextView) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        viewModel.uiState.collect { state ->
            view.text = if (state.counterCount.isNullOrEmpty()) "" else fragment.getString(R.string.trade_launchpad_counters,
                state.counterCount, state.counterA, state.counterB) +
                (state.counterC?.let { fragment.getString(R.string.trade_launchpad_counters_pending, it) } ?: "")
        }
    }
}
