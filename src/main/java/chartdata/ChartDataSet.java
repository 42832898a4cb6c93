package chartdata;

import atws.shared.chart.ChartPaintController;

import f8.ChartRequest;

/**
 * The data a chart picture was painted from: the request it answers and the painter that holds its series.
 */
public class ChartDataSet {
    public final ChartRequest request;
    public final ChartPaintController controller;

    public ChartDataSet(ChartRequest request, ChartPaintController controller) {
        this.request = request;
        this.controller = controller;
    }
}
