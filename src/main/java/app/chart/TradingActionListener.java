/*
 * Callbacks a chart component sends to its host: a switch request, a request to edit a given
 * OrderDetail, and a notice that the chart has been initialized.
 */
package app.chart;

import orders.OrderDetail;

public interface TradingActionListener {
    public void startRoRwSwitch();

    void openOrderEditActivity(OrderDetail orderDetail);

    public void tvChartInitialized();
}
