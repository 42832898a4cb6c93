package app.orders

import atws.shared.activity.orders.ParamEditorHost
import atws.shared.activity.orders.oe2.Oe2EditorType

/**
 * Simple parameters editor without additional functionality.
 */
class SimpleOrderEditor(
    editorType: Oe2EditorType,
    orderParamItem: AbstractOrderPanel,
    orderRules: ParamEditorHost?
) :
    OrderEditor(editorType, orderParamItem, orderRules)
