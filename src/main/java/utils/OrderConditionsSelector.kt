package utils

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A two-way choice of the order conditions screen (less-or-equal / greater-or-equal, submit / cancel):
 * its first child stands for lessOrEqual, its second for the other side. A tap on the side not
 * chosen chooses it and tells the listener, while the selector is enabled.
 */
class OrderConditionsSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    data class SelectorParams(val lessOrEqual: Boolean, val isEnabled: Boolean)

    private var params = SelectorParams(true, true)
    private var listener: ((SelectorParams) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until minOf(childCount, 2)) {
            getChildAt(i).setOnClickListener {
                if (params.isEnabled && params.lessOrEqual != (i == 0)) {
                    setParams(params.copy(lessOrEqual = i == 0))
                    listener?.invoke(params)
                }
            }
        }
    }

    fun setParams(newParams: SelectorParams) {
        params = newParams
        for (i in 0 until minOf(childCount, 2)) {
            getChildAt(i).isSelected = (i == 0) == newParams.lessOrEqual
            getChildAt(i).isEnabled = newParams.isEnabled
        }
    }

    fun setOnParamsChangedListener(l: ((SelectorParams) -> Unit)?) {
        listener = l
    }
}
