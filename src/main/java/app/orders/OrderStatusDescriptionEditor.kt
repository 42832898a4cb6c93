/*
 * Adds the order-status details editor, which holds the status description text and an info icon.
 * Outside restricted mode, a click on the icon opens ImpactOrderStatusDescriptionActivity. Also
 * outside restricted mode, each layout change of the icon enlarges its touch target through a
 * TouchDelegate on its parent. In restricted mode the icon gets neither listener.
 */
package app.orders

import android.content.Intent
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.impact.orders.orderstatus.ImpactOrderStatusDescriptionActivity
import atws.shared.activity.orders.ParamEditorHost
import atws.shared.activity.orders.oe2.Oe2EditorType
import control.ControlState

class OrderStatusDescriptionEditor(orderParamItem: AbstractOrderPanel, params: ParamEditorHost) :
    ParamView(Oe2EditorType.ORDER_STATUS_DETAILS, orderParamItem, params) {

    val statusDescriptionView: TextView? = rootView().findViewById(R.id.order_status_description)
    val statusInfoIcon: ImageView? = rootView().findViewById(R.id.order_status_info_icon)

    init {
        if(!ControlState.isRestrictedMode()) {
            statusInfoIcon?.setOnClickListener {
                openStatusDescription(it)
            }

            statusInfoIcon?.addOnLayoutChangeListener(
                // extend icon touch area
                View.OnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> this.extendTouchArea(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) })
        }
    }

    private fun openStatusDescription(view: View) {
        val intent =
            Intent(view.context, ImpactOrderStatusDescriptionActivity::class.java)
        view.context.startActivity(intent)
    }

    // ----------- extend icon touch area
    private fun extendTouchArea(
        parent: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val rect = Rect()
        // getHitRect gives the icon's bounds in its parent's coordinates, which is the frame the
        // parent's TouchDelegate checks touches against.
        parent.getHitRect(rect)

        val view = parent.parent as View

        // The dimension is negated because Rect.inset shrinks a rect for positive values. For
        // example, a 10px extension becomes inset(-10, -10) and grows each side by 10px.
        val extension: Int =
            -1 * parent.resources.getDimensionPixelSize(R.dimen.impact_logo_touch_extension)

        rect.inset(extension, extension)

        // A view holds one touch delegate, so this replaces any delegate the parent already had;
        // it is rebuilt on every layout so the area follows the icon's new bounds.
        view.touchDelegate = TouchDelegate(rect, parent)
    }
}
