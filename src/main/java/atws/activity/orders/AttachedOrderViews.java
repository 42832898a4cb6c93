package atws.activity.orders;

import android.view.View;
import android.widget.TextView;

import l8.StringUtils;

import orders.OrderRequest;

/**
 * Shows an attached order (profit taker or stop loss) of an order row: its kind and price, hidden when the order has none.
 */
public final class AttachedOrderViews {

    private AttachedOrderViews() {
    }

    public static void setAttachedOrderText(TextView view, String price, OrderRequest attachedOrder, AttachedOrderType type) {
        if (view == null) {
            return;
        }
        boolean shown = attachedOrder != null || StringUtils.isNotEmpty(price);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            String label = type == AttachedOrderType.PROFIT_TAKER ? "Profit Taker" : "Stop Loss";
            view.setText(StringUtils.isNotEmpty(price) ? label + " " + price : label);
        }
    }

    public static void setAttachedOrderDetails(TextView view, String details) {
        if (view == null) {
            return;
        }
        view.setVisibility(StringUtils.isNotEmpty(details) ? View.VISIBLE : View.GONE);
        view.setText(details);
    }
}
