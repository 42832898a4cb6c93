/*
 * Keeps a state flow of recurring-investment counter texts for the trade launchpad up to date.
 * Construction registers the view model with the portfolio registry and the recurring investment
 * manager, and onCleared removes those same registrations. Each callback from those sources moves
 * to the UI thread and hands its work to a companion helper. Each helper that changes state swaps
 * in a copy of the whole value, so collectors see one new value per change. Errors are only logged
 * and leave the state untouched.
 */
package atws.activity.tradelaunchpad

import account.AccountAware
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import atws.shared.app.BaseTwsPlatform
import atws.shared.recurringinvestment.RecurringInvestmentListener
import atws.shared.recurringinvestment.RecurringInvestmentManager
import atws.shared.util.BaseUIUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import portfolio.PortfolioRegistry
import portfolio.RecurringCounterInfo
import portfolio.RecurringCounterListener
import utils.Logger2
import atws.shared.dialogs.ActivityDialogs

class RecurringInvestmentViewModel(savedStateHandle: SavedStateHandle) : ViewModel(), RecurringCounterListener,
    RecurringInvestmentListener, AccountAware {

    /**
     * The last argument starts as an empty string only when recurring investment is enabled at
     * construction, and as null otherwise.
     */
    private val mutableUiState = MutableStateFlow(
        CounterUiState("", "", null, if (isRecurringEnabled) "" else null)
    )
    val uiState: StateFlow<CounterUiState> get() = mutableUiState

    val isRecurringEnabled: Boolean get() = RecurringInvestmentManager.getInstance().isEnabled()

    init {
        PortfolioRegistry.getInstance().addCounterListener(this)
        // A count refresh is requested only when the manager has not loaded the count yet and the
        // feature is on. The refresh is posted, so it runs after this init block has finished.
        if (!RecurringInvestmentManager.getInstance().isCountLoaded() && isRecurringEnabled) {
            onCounterCount()
        }
        RecurringInvestmentManager.getInstance().addListener(this)
        BaseTwsPlatform.runOnUiThread { attachRecurringInvestmentActivity() }
        RecurringInvestmentManager.getInstance().addAccountListener(this)
    }

    /**
     * Unregistering from all three sources stops the singletons from calling back into a cleared
     * view model.
     */
    override fun onCleared() {
        super.onCleared()
        PortfolioRegistry.getInstance().removeCounterListener(this)
        RecurringInvestmentManager.getInstance().removeListener(this)
        RecurringInvestmentManager.getInstance().removeAccountListener(this)
    }

    override fun onCounterValues(counterValues: RecurringCounterInfo.CounterValues?) {
        BaseTwsPlatform.runOnUiThread { updateCounterValues(counterValues, this) }
    }

    override fun onError(error: String?) {
        BaseTwsPlatform.runOnUiThread { showCounterError(error) }
    }

    override fun onCounterCount() {
        BaseTwsPlatform.runOnUiThread { refreshCounterCount(this) }
    }

    /**
     * Manager updates refresh the count only while the feature is enabled; otherwise the state
     * keeps its last count text.
     */
    override fun onUpdate() {
        if (isRecurringEnabled) onCounterCount()
    }

    override fun onRebind() {
        BaseTwsPlatform.runOnUiThread { rebindCurrentActivity() }
    }

    companion object {
        private fun attachRecurringInvestmentActivity() {
            ActivityDialogs.getCurrentActivity()?.let { RecurringInvestmentManager.getInstance().attachActivity(it) }
        }

        private fun updateCounterValues(counterValues: RecurringCounterInfo.CounterValues?, viewModel: RecurringInvestmentViewModel) {
            counterValues?.let {
                // counterC is filled only when the values carry a C source and counter details are
                // enabled. A source with details disabled yields null, and a source with details
                // enabled but no C value yields "0".
                val counterC = it.counterCSource()?.takeIf { BaseUIUtil.isCounterDetailsEnabled() }?.let { _ -> it.counterC() ?: "0" }
                viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(
                    counterA = it.counterA() ?: "0",
                    counterB = it.counterB() ?: "0",
                    counterC = counterC
                )
            }
        }

        private fun rebindCurrentActivity() {
            ActivityDialogs.getCurrentActivity()?.let { RecurringInvestmentManager.getInstance().attachActivity(it) }
        }

        private fun refreshCounterCount(viewModel: RecurringInvestmentViewModel) {
            val counterCount = RecurringInvestmentManager.getInstance().getCount()
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(counterCount = counterCount.toString())
        }

        private fun showCounterError(errorMessage: String?) {
            Logger2.warning("Failed to get counter values. Reason: $errorMessage")
        }
    }
}
