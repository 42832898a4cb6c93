package atws.activity.trades.sortselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import trades.TradeSortMethod

/**
 * The sheet that picks how a trades list is sorted: one choice per sort type, the current one
 * checked; a pick goes to onSortSelected and closes the sheet.
 */
class SortSelectBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /** How a trades list can be sorted (the sort methods of the trades list), with its shown name. */
    enum class SortType(val method: TradeSortMethod) {
        TIME(TradeSortMethod.TIME),
        SYMBOL(TradeSortMethod.ALPHABETICAL_SYMBOL),
        SYMBOL_REVERSED(TradeSortMethod.ALPHABETICAL_SYMBOL_REVERSED),
        BUYS(TradeSortMethod.BUYS_AND_SELLS),
        SELLS(TradeSortMethod.SELLS_AND_BUYS);

        val title: String
            get() = method.sortName
    }

    var onSortSelected: ((SortType) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val current = arguments?.getString(CURRENT)
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        for (type in SortType.values()) {
            list.addView(RadioButton(inflater.context).apply {
                text = type.title
                isChecked = type.name == current
                setOnClickListener {
                    onSortSelected?.invoke(type)
                    dismissAllowingStateLoss()
                }
            })
        }
        return list
    }

    companion object {
        private const val CURRENT = "atws.trades.sort.current"

        fun newInstance(current: SortType?, onSelected: (SortType) -> Unit) =
            SortSelectBottomSheetDialogFragment().apply {
                arguments = Bundle().apply { putString(CURRENT, current?.name) }
                onSortSelected = onSelected
            }
    }
}
