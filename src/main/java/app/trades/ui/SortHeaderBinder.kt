/*
 * Ties a sort button and its label to LiveData. The label shows the title of the current sort
 * type. The button is enabled only while the filtered trade list has entries. observe connects
 * both sources to a lifecycle owner, and setClickListener attaches the button's handler.
 */
package app.trades.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import atws.activity.trades.sortselect.SortSelectBottomSheetDialogFragment

internal class SortHeaderBinder(container: View, sortButtonId: Int, sortLabelId: Int) {
    /**
     * requireViewById throws when the id is missing. The button starts disabled until the first
     * non-empty list arrives.
     */
    val sortButton: View = container.requireViewById<View>(sortButtonId).apply {
        isEnabled = false
    }

    val sortLabel: TextView = container.requireViewById(sortLabelId)

    fun onFilteredTradesChanged(filteredTrades: List<*>) {
        sortButton.isEnabled = filteredTrades.isNotEmpty()
    }

    fun onSortTypeChanged(sortType: SortSelectBottomSheetDialogFragment.SortType) {
        sortLabel.text = sortType.title
    }

    fun setClickListener(listener: View.OnClickListener) {
        sortButton.setOnClickListener(listener)
    }

    fun observe(
        lifecycleOwner: LifecycleOwner,
        sortTypeToObserve: LiveData<SortSelectBottomSheetDialogFragment.SortType>,
        filteredTradesToObserve: LiveData<List<*>>
    ) {
        // LiveData delivers the current value at once and removes these observers when the owner
        // is destroyed.
        sortTypeToObserve.observe(lifecycleOwner) { onSortTypeChanged(it) }
        filteredTradesToObserve.observe(lifecycleOwner) { onFilteredTradesChanged(it) }
    }
}
