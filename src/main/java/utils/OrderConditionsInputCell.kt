/*
 * Shows an order condition's value in an edit field beside a unit label and reports the user's
 * edits. setParams binds a whole InputCellParams to the views with the binding flag set, so its
 * own setText is not reported back as an edit. afterTextChanged copies the stored params with the
 * typed value and hasError cleared, and hands that copy to the listener. No edit is reported
 * before the first setParams, because params is still null until then.
 */
package utils

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import orders.OrderRulesResponse

/**
 * The value field of an order condition: the typed value with its unit; each edit tells the listener
 * the new value (an edit clears the error mark).
 */
class OrderConditionsInputCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    data class InputCellParams(
        val value: String,
        val unit: String,
        val hasError: Boolean,
        val inputType: Int,
        val orderRules: OrderRulesResponse?,
        val inputFilters: Array<InputFilter>?,
        val placeholder: String?
    )

    private val editText = EditText(context)
    private val unitText = TextView(context)
    private var params: InputCellParams? = null
    private var listener: ((InputCellParams) -> Unit)? = null
    /**
     * True only while setParams writes to the views, so afterTextChanged ignores the changes made
     * then.
     */
    private var binding = false

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(unitText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val p = params ?: return
                // Text that equals the stored value is not an edit, so the listener is not called
                // again for the same value.
                if (binding || p.value == s.toString()) return
                params = p.copy(value = s.toString(), hasError = false)
                listener?.invoke(params!!)
            }
        })
    }

    fun setParams(newParams: InputCellParams) {
        binding = true
        params = newParams
        editText.inputType = newParams.inputType
        // A null filter list clears any filters left over from earlier params.
        editText.filters = newParams.inputFilters ?: arrayOf()
        editText.hint = newParams.placeholder
        if (editText.text.toString() != newParams.value) editText.setText(newParams.value)
        // An error mark uses the placeholder as its message, or an empty message when there is no
        // placeholder; no error removes the mark.
        editText.error = if (newParams.hasError) newParams.placeholder ?: "" else null
        unitText.text = newParams.unit
        binding = false
    }

    /**
     * Changes only the label, not params.unit, so the next reported edit still carries the old
     * unit.
     */
    fun setUnitText(unit: String) {
        unitText.text = unit
    }

    fun setOnParamsChangedListener(l: ((InputCellParams) -> Unit)?) {
        listener = l
    }
}
