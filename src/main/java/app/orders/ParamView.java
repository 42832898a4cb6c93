package app.orders;

import android.view.View;

import app.orders.editor.OrderEditorContext;

import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.oe2.Oe2EditorType;

/**
 * The editor of an order parameter panel (AbstractOrderPanel): its widgets are in the host's root view, and it
 * keeps the value that the panel sends it.
 */
public class ParamView implements ParamEditor {
    private final Oe2EditorType m_editorType;
    private final AbstractOrderPanel m_paramItem;
    private final ParamEditorHost m_host;
    private OrderEditorContext m_editorContext;
    private Object m_value;

    public ParamView(Oe2EditorType editorType, AbstractOrderPanel paramItem, ParamEditorHost host) {
        m_editorType = editorType;
        m_paramItem = paramItem;
        m_host = host;
    }

    public void setEditorContext(OrderEditorContext editorContext) {
        m_editorContext = editorContext;
    }

    public View rootView() {
        return m_host.getRootView();
    }

    @Override
    public View getContainer() {
        return rootView();
    }

    @Override
    public void setValue(Object value) {
        m_value = value;
    }

    @Override
    public void reset() {
        m_value = null;
    }
}
