package atws.shared.chart;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import atws.app.R;

import control.TransactionType;

import orders.OrderDetail;

/**
 * What the user may do with a trader line touched on a chart: the menu of the line's order actions.
 */
public final class ChartTraderLineActions {
    /** The screen of the chart: its context, and where a chosen order action goes. */
    public interface TraderLineMenuCallbacks {
        Context context();

        void onTraderLineOrder(Double price, OrderDetail orderDetail, Long orderId, TransactionType transactionType);
    }

    private ChartTraderLineActions() {
    }

    /**
     * Shows the menu of the touched line: a working order's line offers its order, which the chosen action hands on
     * with the line's price. Other lines offer nothing, and no menu shows.
     */
    public static void showTraderLineMenu(TraderLineMenuCallbacks callbacks, ChartTraderLine line, MotionEvent event, ChartView view) {
        OrderDetail order = line.getOrder();
        Context context = callbacks.context();
        if (order == null || context == null) {
            return;
        }
        Character side = order.getOrderSide();
        TransactionType type = side != null ? TransactionType.fromCode(side) : TransactionType.UNKNOWN;
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[] {context.getString(R.string.MODIFY_ORDER)},
                        (dialog, which) -> callbacks.onTraderLineOrder(line.getPrice(), order, (Long) order.getOrderId(), type))
                .show();
    }
}
