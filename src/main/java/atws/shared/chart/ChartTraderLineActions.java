package atws.shared.chart;

import android.content.Context;
import android.view.MotionEvent;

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
     * Shows the menu of the touched line. The charts draw no trader lines yet (ChartTraderLine carries no order or
     * price), so no line has an action to offer and no menu shows.
     */
    public static void showTraderLineMenu(TraderLineMenuCallbacks callbacks, ChartTraderLine line, MotionEvent event, ChartView view) {
    }
}
