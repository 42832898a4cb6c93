/*
 * Shows an order's status in the panel's title view, and shows an icon only under alternate
 * branding. applyOrderToUi acts only on Order.StatusState orders. Under alternate branding it maps
 * the status string through OrderStatus.getById to an icon and a display name; otherwise it writes
 * the raw status text and hides the icon. refreshVisibility ties the panel's visibility to the
 * editor context's validity.
 */
package app.orders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.orders.OrderStatus;
import atws.shared.util.BaseUIUtil;

import app.orders.editor.OrderEditorContext;

import control.ControlState;

import orders.Order;

public final class StatusParam extends AbstractOrderPanel {

    public StatusParam(OrderEditorContext context, ParamEditorHost controller) {
        super(context, controller);
    }

    @Override
    public void applyOrderToUi(Order order) {
        if (order instanceof Order.StatusState) {
            Order.StatusState statusState = (Order.StatusState) order;

            ParamEditor paramView = getPriceHandler();
            ImageView icon = null;
            View layout;
            // Views are looked up inside the editor's container. A missing editor or container
            // leaves them null, and the writes below skip them.
            if (paramView != null && (layout = paramView.getContainer()) != null) {
                icon = layout.findViewById(R.id.order_status_icon);
            }
            TextView descriptionView = null;
            paramView = getPriceHandler();
            if (paramView != null) {
                View statusLayout = paramView.getContainer();
                if (statusLayout != null) {
                    descriptionView = statusLayout.findViewById(R.id.order_status_title);
                }
            }
            if (ControlState.isAlternateBranding()) {
                Object orderStatus = statusState.getStatus();
                // A null status leaves both views as they were.
                if (orderStatus != null) {
                    String status = orderStatus.toString();
                    OrderStatus value = OrderStatus.getById(status);
                    if (icon != null) {
                        // Under alternate branding both the icon and the title come from the
                        // OrderStatus entry, not from the raw status text.
                        icon.setImageResource(value.getHsbcIconResId());
                    }
                    if (descriptionView != null) {
                        descriptionView.setText(value.getDisplayName());
                    }
                }
            } else {
                Object status = statusState.getStatus();
                if (status != null) {
                    if (descriptionView != null) {
                        descriptionView.setText(status.toString());
                    }
                    // In the default branding the icon is hidden whenever a status is present.
                    BaseUIUtil.setVisible(icon, false);
                }
            }
        }
    }

    @Override
    public void refreshVisibility() {
        setVisible(getDataProvider().isValid());
    }
}
