package app.orders;

import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.oe2.Oe2EditorType;

/**
 * The editor of an order parameter that the user edits in the ticket's editor of the given type.
 */
public class OrderEditor extends ParamView {

    public OrderEditor(Oe2EditorType editorType, AbstractOrderPanel paramItem, ParamEditorHost host) {
        super(editorType, paramItem, host);
    }
}
