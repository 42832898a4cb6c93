package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import res.ResourceIds2;

/**
 * The cell of an order row: its status message (a fixed column text view given a share of the
 * row's width) and its description line, with the default text and background colors of the row
 * to go back to. (The icons and seeking-mark ids name views that the row layouts hold; nothing reads them.)
 */
public abstract class OrderCellRenderer extends CellRenderer {
    private final TextView m_statusMessage;
    private final TextView m_description;
    private final int m_defaultTextColor;
    private final int m_defaultBackgroundColor;

    public OrderCellRenderer(View view, int iconsId, int seekingId, int statusMessageId, int statusWidthPercent) {
        super(view);
        m_statusMessage = view.findViewById(statusMessageId);
        if (m_statusMessage instanceof FixedColumnTextView) {
            ((FixedColumnTextView) m_statusMessage).fieldWidthPercentage(statusWidthPercent);
        }
        m_description = view.findViewById(ResourceIds2.order_description);
        m_defaultTextColor = m_description != null ? m_description.getCurrentTextColor() : Color.BLACK;
        Drawable background = view.getBackground();
        m_defaultBackgroundColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    public Context getContext() {
        return getView().getContext();
    }

    public int getDefaultTextColor() {
        return m_defaultTextColor;
    }

    public int getDefaultBackgroundColor() {
        return m_defaultBackgroundColor;
    }

    public TextView getDescriptionView() {
        return m_description;
    }

    /** The order's one-line text, shown as the description unless the row sets another. */
    public void setOrderText(String text) {
        if (m_description != null) {
            m_description.setText(text);
        }
    }

    public void setStatusMessage(CharSequence message) {
        if (m_statusMessage != null) {
            m_statusMessage.setText(message);
        }
    }

    public void setStatusMessageVisibility(int visibility) {
        if (m_statusMessage != null) {
            m_statusMessage.setVisibility(visibility);
        }
    }
}
