/*
 * Builds the chart request for an exit-strategy order screen from a market data record, using an
 * OrderChartController in exitStrategy mode. buildChart takes the price source and back-off
 * support from the record's ticks tables, and the time-period and data callbacks do nothing here.
 */
package atws.activity.orders;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.persistent.PersistentSettings2;

import chartdata.ChartPaintMetrics;
import f8.ChartRequest;
import f8.TicksTables;

import atws.shared.sectype.ContractId;

import control.Record;

import history.TimeSeriesPan;

public class ExitStrategyChartSubscription extends ActivityBase {

    public ExitStrategyChartSubscription(BaseActivityHost parent) {
        super(parent, true, new OrderChartController(ChartView.Mode.exitStrategy, true));
    }

    @Override
    public ChartRequest buildChart(Record record, ContractId contractId) {
        String contractKey = record.conidExchange();
        TicksTables chartInfo = record.getTicksTables();
        // The back-off price is drawn only when the user setting is on and the ticks tables offer
        // one.
        boolean backOffPrice = PersistentSettings2.registry.showBackOffPrice() && chartInfo.hasBackOffPrice();
        String priceSource = chartInfo.getPriceSource(contractKey);
        // The period token is fixed at "2m" with no pan, and the chart type follows the contract
        // key.
        return new ChartRequest(contractId, priceSource, "2m", null, ChartPaintMetrics.DEFAULT, null, null, null, backOffPrice, ChartUtils.chartType(contractKey), TimeSeriesPan.NONE);
    }

    @Override
    public String getName() {
        return "ExitStrategyChartSubscription";
    }

    @Override
    public void onTimePeriodChanged(String newTimePeriodToken) {
    }

    @Override
    public void onDataReceived(ChartRequest chartSeries) {
    }
}
