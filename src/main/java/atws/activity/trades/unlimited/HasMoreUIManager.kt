/*
 * Drives the "has more" footer of the unlimited trades screen. HasMoreLiveData merges four
 * LiveData sources into one State value: the overflow flag, the incomplete flag, the filter set
 * and the account management link. HasMoreUIManager observes that state and sets the container
 * visibility, the info view visibility and the link text to match. Nothing updates until observe
 * is called with a lifecycle owner.
 */
package atws.activity.trades.unlimited

import links.AccountManagementLink
import android.text.Html
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import atws.app.R
import atws.shared.ui.component.LinkTextView
import resources.StringResources

/**
 * Manage "has more" part of unlimited trades screen.
 */
internal class HasMoreUIManager(screen: View, containerId: Int, linkTextViewId: Int, infoViewId: Int, val m_statementsLinkClickCallback: Runnable, val linkClickEnabled: Boolean) {

    /**
     * requireViewById throws at construction if any of the three ids is missing, so a bad layout
     * fails early rather than later in onChanged.
     */
    private val container: View = screen.requireViewById<View>(containerId)
    private val linkTextView: LinkTextView = container.requireViewById<LinkTextView>(linkTextViewId)
    val infoView: View = container.requireViewById<View>(infoViewId)

    fun observe(
        lifecycleOwner: LifecycleOwner,
        isTradeListOverflowedToObserver: LiveData<Boolean?>,
        isTradeListIncompleteToObserve: LiveData<Boolean?>,
        filtersToObserve: LiveData<Set<*>?>,
        accountManagementLinkToObserve: LiveData<AccountManagementLink?>
    ) {
        // Each call builds a fresh mediator, so calling observe twice attaches two independent
        // observers that both write to the same views.
        val data: HasMoreLiveData = HasMoreLiveData(
            isTradeListOverflowedToObserver,
            isTradeListIncompleteToObserve,
            filtersToObserve,
            accountManagementLinkToObserve
        )
        data.observe(lifecycleOwner, ::onChanged)
    }

    private fun onChanged(state: HasMoreLiveData.State) {
        // Visibility comes straight from the enum flags: INCOMPLETE shows both the container and
        // the info view, while NO_MORE hides the container.
        container.visibility = if (state.isVisible) View.VISIBLE else View.GONE
        infoView.visibility = if (state.isInfoVisible) View.VISIBLE else View.GONE
        // Only the statements state parses its string as HTML and wires the link callback,
        // respecting linkClickEnabled. Every other state gets plain text and has the callback
        // cleared.
        if (state == HasMoreLiveData.State.OVERFLOWED_STATEMENTS) {
            linkTextView.text = Html.fromHtml(StringResources.getString(state.textId), Html.FROM_HTML_MODE_LEGACY)
            linkTextView.stripUnderLines()
            linkTextView.linkClickCallback(m_statementsLinkClickCallback, linkClickEnabled)
        } else {
            // A textId of 0 marks a state without text (NO_MORE), so the text is cleared instead
            // of looking up resource 0.
            if (state.textId != 0) {
                linkTextView.setText(state.textId)
            } else {
                linkTextView.text = null
            }
            linkTextView.linkClickCallback(null, true)
        }
    }

    fun setInfoClickListener(listener: View.OnClickListener?) {
        infoView.setOnClickListener(listener)
    }


    /**
     * If unlimited trades collection is overflowed or incomplete, then show corresponding info or link to download statements.
     */
    internal class HasMoreLiveData(
        private val isTradeListOverflowed: LiveData<Boolean?>,
        private val isTradeListIncomplete: LiveData<Boolean?>,
        private val filters: LiveData<Set<*>?>,
        private val accountManagementLink: LiveData<AccountManagementLink?>
    ) : MediatorLiveData<HasMoreLiveData.State>() {
        init {
            // Starts as NO_MORE so the footer stays hidden until the sources deliver values.
            value = State.NO_MORE

            addSource(isTradeListOverflowed) { recalculateState() }
            addSource(isTradeListIncomplete) { recalculateState() }
            addSource(filters) { recalculateState() }
            addSource(accountManagementLink) { recalculateState() }
        }

        private fun recalculateState() {
            val isOverflowed = isTradeListOverflowed.value
            val isIncomplete = isTradeListIncomplete.value
            val currentFilters = filters.value
            val link = accountManagementLink.value

            // state stays unchanged until all required sources have a value
            val state = if (isOverflowed != null && isIncomplete != null && currentFilters != null) {
                // Overflow takes precedence over incomplete. Within overflow, a non-empty filter
                // set wins over a link. For example, overflowed=true, empty filters and a non-null
                // link give OVERFLOWED_STATEMENTS. A null link never blocks a state change.
                if (isOverflowed) {
                    if (!currentFilters.isEmpty()) {
                        State.OVERFLOWED_FILTERED
                    } else if (link != null) {
                        State.OVERFLOWED_STATEMENTS
                    } else {
                        State.OVERFLOWED
                    }
                } else if (isIncomplete) {
                    State.INCOMPLETE
                } else {
                    State.NO_MORE
                }
            } else null

            // Assigning only on a real change avoids redundant observer callbacks when an
            // unrelated source emits.
            if (state != null && state != value) {
                value = state
            }
        }

        enum class State(
            val isVisible: Boolean,
            val textId: Int = 0,
            val isInfoVisible: Boolean = false
            ) {
            OVERFLOWED(true, R.string.MORE_THAN_10000_TRADES_NO_LINK),
            OVERFLOWED_FILTERED(true, R.string.TRADE_COUNT_UNAVAILABLE),
            OVERFLOWED_STATEMENTS(true, R.string.MORE_THAN_10000_TRADES),
            INCOMPLETE(true, R.string.INCOMPLETE_TRADES, true),
            NO_MORE(false)
        }
    }
}
