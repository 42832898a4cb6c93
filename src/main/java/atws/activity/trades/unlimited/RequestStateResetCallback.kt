package atws.activity.trades.unlimited

import atws.activity.trades.unlimited.UnlimitedTradesSubscription.RequestState
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

// Once the snackbar goes away, a long-running request falls back to the short progress state.
internal class RequestStateResetCallback(
    private val fragment: UnlimitedTradesFragment,
) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(
        transientBottomBar: Snackbar?,
        event: Int,
    ) {
        // The subscription may be null, and only a long-running request is moved back to short.
        // Every other state is left as it is.
        val sub = fragment.subscription as UnlimitedTradesSubscription?
        if (sub?.requestState?.value == RequestState.IN_PROGRESS_LONG) {
            sub.requestState.value = RequestState.IN_PROGRESS_SHORT
        }
    }
}
