/*
 * Adds the quantity-mode toggle to the quantity editor. Tapping the quantity label flips the
 * toggled flag of qtyModeState. After each base state update, updateState decides whether toggling
 * is allowed, and only then shows the change icon and wires the label's click.
 */
package app.orders

import android.view.View
import atws.app.R
import atws.shared.activity.orders.ParamEditorHost
import atws.shared.activity.orders.oe2.Oe2EditorType
import atws.shared.util.BaseUIUtil

class QtyModeEditor(
    editorType: Oe2EditorType,
    orderParamItem: AbstractOrderPanel,
    orderRules: ParamEditorHost?
) :
    OrderEditor(editorType, orderParamItem, orderRules) {
    private val modeChangeIcon: View = rootView().findViewById(R.id.qty_mode_change_icon)
    private val qtyLabel: View = rootView().findViewById(R.id.qtyLabelHolder)

    private fun toggleQtyMode(ignoredView: View?) {
        val res = !qtyModeState().isToggled() // new mode - !current
        qtyModeState().setToggled(res)
    }

    fun canToggleQtyMode(): Boolean {
        // Toggling needs a writable param item, an enabled editor, an unlocked mode state and an
        // editable quantity; the cast throws if the param item is not a QuantityParam.
        return !paramItem().isReadOnly() && !isDisabled() && !qtyModeState().isLocked() && (paramItem() as QuantityParam).isQuantityEditable
    }

    public override fun updateState(hasAnyOpenOrdersChange: Boolean, isEnablementChange: Boolean) {
        super.updateState(hasAnyOpenOrdersChange, isEnablementChange)
        val canToggle = canToggleQtyMode()
        BaseUIUtil.setVisible(modeChangeIcon, canToggle)
        if (canToggle) {
            getLabelView().setClickHandler(null)
            qtyLabel.setOnClickListener {
                v ->
                    toggleQtyMode(v)
            }
        } else {
            // Clearing the listener alone would leave the holder clickable, so clickability is
            // turned off explicitly.
            qtyLabel.setOnClickListener(null)
            qtyLabel.isClickable = false
        }
    }

}
