/*
 * A callback for the sort bottom sheet that forwards the chosen sort type to the fragment's
 * sortSelected.
 */
package atws.activity.trades.unlimited

import atws.activity.trades.sortselect.SortSelectBottomSheetDialogFragment

internal class SortSelectedFunction(
    private val fragment: UnlimitedTradesFragment,
) : (SortSelectBottomSheetDialogFragment.SortType) -> Unit {
    override fun invoke(sortType: SortSelectBottomSheetDialogFragment.SortType) {
        fragment.sortSelected(sortType)
    }
}
