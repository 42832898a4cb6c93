/*
 * Shows the filled quantity of an existing order in the order panel. The panel is visible only for
 * existing orders. For an Order.StatusState, applyOrderToUi reads the fill from the order itself,
 * formats it with the order rules, price rules and side, and writes it into the panel's text view.
 */
package app.orders

import android.widget.TextView
import app.orders.editor.OrderEditorContext
import atws.app.R
import atws.shared.activity.orders.ParamEditorHost
import orders.Order
import orders.OrderRulesResponse

class OrderFilledParamItem(editorContext: OrderEditorContext?, orderRules: ParamEditorHost?) :
    AbstractOrderPanel(editorContext, orderRules) {
    override fun refreshVisibility() {
        setVisible(isExistingOrder())
    }

    override fun applyOrderToUi(order: Order?) {
        // Orders that are not a StatusState leave the text view unchanged.
        if (order !is Order.StatusState) {
            return
        }
        val orderFilledTextView = priceHandler?.rootView()?.findViewById<TextView>(R.id.order_filled_value)
        val dataProvider = getDataProvider()
        val orderRules = getOrderRules()
        //we intentionally want to display 'order_filled' value taken from the order object (and not the editor DTO)
        val value = order.orderFilled()
        // A fill that is not a Number becomes null and is then formatted as 0.0, so a missing fill
        // shows as zero.
        val orderFilled =  if (value is Number) value else null
        if (orderFilledTextView != null) {
            val formattedValue = OrderRulesResponse.formatQuantity(
                orderFilled?.toDouble() ?: 0.0,
                false,
                orderRules.currency(),
                dataProvider.priceRules,
                order.currency(),
                order.isInCash(),
                dataProvider.side(),
                true,
                orderRules.sizeFormat()
            )
            orderFilledTextView.text = formattedValue
        }
    }
}
