package app.orders

import atws.shared.activity.orders.OrderParamValueHolder
import atws.shared.activity.orders.ParamEditorHost
import atws.shared.activity.orders.oe2.Oe2EditorType

/**
 * The editor of the market hours row: a tap on the row's value picks the next of the hours the order may work in.
 */
class MarketHoursEditor(editorType: Oe2EditorType, orderParamItem: AbstractOrderPanel, host: ParamEditorHost?) :
    OrderEditor(editorType, orderParamItem, host) {

    init {
        getInputView()?.setOnClickListener { pickNext() }
    }

    private fun pickNext() {
        val item = paramItem()
        val items = item.orderItems
        if (isDisabled() || items.isNullOrEmpty()) {
            return
        }
        val next = items[(items.indexOf(item.orderObject) + 1) % items.size] as OrderParamValueHolder
        item.setOrderValue(next)
    }
}
