package app.orders;

import android.view.View;
import android.widget.TextView;

import app.orders.editor.OrderEditorContext;

import atws.app.R;
import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.oe2.Oe2EditorType;

/**
 * The editor of an order parameter panel (AbstractOrderPanel): its widgets are in the host's root view (the row's
 * label RowLabel and its value view, id value), and it keeps the value that the panel sends it. Text typed into
 * the value view (other than the text shown) is committed to the panel when the view loses the focus.
 */
public class ParamView implements ParamEditor {
    private final Oe2EditorType m_editorType;
    private final AbstractOrderPanel m_paramItem;
    private final ParamEditorHost m_host;
    private final Label m_label;
    private final QtyModeState m_qtyModeState = new QtyModeState();
    private OrderEditorContext m_editorContext;
    private Object m_value;
    private boolean m_amountMode;
    private String m_shownText;

    public ParamView(Oe2EditorType editorType, AbstractOrderPanel paramItem, ParamEditorHost host) {
        m_editorType = editorType;
        m_paramItem = paramItem;
        m_host = host;
        m_label = new Label(rootView() != null ? rootView().findViewById(R.id.RowLabel) : null);
        TextView input = getInputView();
        if (input != null) {
            input.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus && m_paramItem != null && !input.getText().toString().equals(m_shownText)) {
                    m_paramItem.setOrderValue(m_paramItem.parseValue(input.getText().toString()));
                }
            });
        }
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
        setDisplayText(m_paramItem != null ? m_paramItem.formatValue(value) : null);
    }

    @Override
    public void reset() {
        m_value = null;
    }

    /** The view that shows (and takes) the value; null when the row has none. */
    @Override
    public TextView getInputView() {
        View root = rootView();
        return root != null ? root.findViewById(R.id.value) : null;
    }

    public void setDisplayText(String text) {
        TextView input = getInputView();
        if (input != null && text != null) {
            m_shownText = text;
            input.setText(text);
        }
    }

    /** The value is an amount of money (true) or a number of units. */
    public void setAmountMode(boolean amountMode) {
        m_amountMode = amountMode;
    }

    public boolean isAmountMode() {
        return m_amountMode;
    }

    public Label getLabelView() {
        return m_label;
    }

    public AbstractOrderPanel paramItem() {
        return m_paramItem;
    }

    /** A disabled panel takes no input. */
    public boolean isDisabled() {
        return m_paramItem != null && !m_paramItem.isEnabled();
    }

    /**
     * The quantity mode switch: toggled is the amount (cash) mode, which the editor context applies.
     */
    public QtyModeState qtyModeState() {
        return m_qtyModeState;
    }

    /**
     * The panel's state changed (open orders, enablement): the value view takes input while the panel is enabled.
     */
    public void updateState(boolean hasAnyOpenOrdersChange, boolean isEnablementChange) {
        TextView input = getInputView();
        if (input != null) {
            input.setEnabled(!isDisabled());
        }
    }

    /**
     * The row's label.
     */
    public static class Label {
        private final TextView m_view;

        Label(TextView view) {
            m_view = view;
        }

        public void setLabel(CharSequence text) {
            if (m_view != null) {
                m_view.setText(text);
            }
        }

        public void setClickHandler(View.OnClickListener handler) {
            if (m_view != null) {
                m_view.setOnClickListener(handler);
            }
        }
    }

    /**
     * The quantity mode of the row: toggled is the amount mode; the mode is locked while the order is submitted.
     */
    public class QtyModeState {
        public boolean isToggled() {
            return m_editorContext != null ? m_editorContext.isAmountMode() : m_amountMode;
        }

        public void setToggled(boolean toggled) {
            if (m_editorContext != null) {
                m_editorContext.setAmountMode(toggled);
            } else {
                m_amountMode = toggled;
            }
        }

        public boolean isLocked() {
            return m_editorContext != null && m_editorContext.isSubmitting();
        }
    }
}
